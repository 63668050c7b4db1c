/*
 * Builds display rows from a name and a value, and sorts them by an int order that is compared
 * with Integer.compare, so rows with a lower order come first.
 */
package com.ralrevel.tpsbwz.bean;

import java.util.ArrayList;

/**
 * One name/value row of a task's details. Rows sort by their display order; rows made with the
 * public constructor all share order 0 and keep their place.
 */
public class TaskInfoBean implements Comparable<TaskInfoBean> {
    private String name;
    private String value;
    private int order;

    public TaskInfoBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Private, so within this class only checkbean2infoben can give a row a non-zero order.
     */
    private TaskInfoBean(String name, String value, int order) {
        this(name, value);
        this.order = order;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int compareTo(TaskInfoBean o) {
        return Integer.compare(order, o.order);
    }

    /**
     * The rows of a check result, in the order the list pages show them.
     */
    public static ArrayList<TaskInfoBean> checkbean2infoben(CHECKBean.ResponseDTO.InvoiceDTO invoice) {
        // Orders 0 to 4 follow the order of adding, so the list is already sorted. A null invoice
        // throws NullPointerException, and null field values are kept as they are.
        ArrayList<TaskInfoBean> infos = new ArrayList<>();
        infos.add(new TaskInfoBean("发票代码", invoice.getCode(), 0));
        infos.add(new TaskInfoBean("发票号码", invoice.getNumber(), 1));
        infos.add(new TaskInfoBean("开票金额", invoice.getAmountWithTax(), 2));
        infos.add(new TaskInfoBean("不含税金额", invoice.getAmountWithoutTax(), 3));
        infos.add(new TaskInfoBean("开票日期", invoice.getDate(), 4));
        return infos;
    }
}

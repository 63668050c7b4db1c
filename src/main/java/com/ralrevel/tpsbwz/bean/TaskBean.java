/*
 * Holds one task as the server sends it, plus an optional copy of its result already parsed into
 * one of four beans, so that pages need not parse content again. The class and all four cached
 * bean types implement Serializable, so the whole task can be put into an Intent or Bundle. A
 * cache field of a type that is not Serializable would make serialization throw once that field is
 * set.
 */
package com.ralrevel.tpsbwz.bean;

import java.io.Serializable;

/**
 * A task from the server. content is the result JSON; the four beans below cache its parsed form
 * (filled by the list adapters) and travel with the task to the detail pages.
 */
public class TaskBean implements Serializable {
    private String taskid;
    private int type;
    /**
     * 0 running, 1 done, -1 failed.
     */
    private int statue;
    /**
     * The cached beans are separate fields with no link to content, so replacing content does not
     * clear an outdated parsed copy.
     */
    private String content;
    private String createtimestr;
    private String localfile;

    /**
     * Each cache stays null until a caller sets it; readers must handle null.
     */
    private TaskInfoItemBean taskInfoItemBean;
    private CHECKBean checkBean;
    private OCRDutyPaidProofBean dutyPaidProofBean;
    private ImageWordBean imageword;

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetimestr() {
        return createtimestr;
    }

    public void setCreatetimestr(String createtimestr) {
        this.createtimestr = createtimestr;
    }

    public String getLocalfile() {
        return localfile;
    }

    public void setLocalfile(String localfile) {
        this.localfile = localfile;
    }

    public TaskInfoItemBean getTaskInfoItemBean() {
        return taskInfoItemBean;
    }

    public void setTaskInfoItemBean(TaskInfoItemBean taskInfoItemBean) {
        this.taskInfoItemBean = taskInfoItemBean;
    }

    public CHECKBean getCheckBean() {
        return checkBean;
    }

    public void setCheckBean(CHECKBean checkBean) {
        this.checkBean = checkBean;
    }

    public OCRDutyPaidProofBean getDutyPaidProofBean() {
        return dutyPaidProofBean;
    }

    public void setDutyPaidProofBean(OCRDutyPaidProofBean dutyPaidProofBean) {
        this.dutyPaidProofBean = dutyPaidProofBean;
    }

    public ImageWordBean getImageword() {
        return imageword;
    }

    public void setImageword(ImageWordBean imageword) {
        this.imageword = imageword;
    }
}

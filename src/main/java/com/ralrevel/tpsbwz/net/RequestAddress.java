/*
 * Holds endpoint constants, each built by appending a path to URL_BASE, so one change to the base
 * moves every endpoint.
 */
package com.ralrevel.tpsbwz.net;

public class RequestAddress {
    /**
     * All constants here are compile-time constants, which Java inlines into the classes that use
     * them. After changing this value, those classes must be recompiled.
     */
    public static final String URL_BASE = "https://api.example/gsqapps";//正式

    //用户
    public static final String URL_LOGIN = URL_BASE + "/user/login"; //登录
    /**
     * The path spells "restToken", and the server path must be matched exactly as written.
     */
    public static final String URL_RESETTOKEN = URL_BASE + "/user/restToken"; //重设token

    //任务提交
    public static final String URL_TUPIANZHUANWENZIXINZEN = URL_BASE + "/tpsbwztask/addImageWordTask";//添加图片转文字
    /**
     * The task-creation paths sit under two prefixes: tpsbwztask for one endpoint and ocrtask for
     * the rest.
     */
    public static final String URL_FPSBWSZMXINZEN = URL_BASE + "/ocrtask/addDutyPaidProofTask";//添加完税证明
    public static final String URL_FPSBXINZEN = URL_BASE + "/ocrtask/addOcrTask";//添加识别
    public static final String URL_FPCYLURUXINZEN = URL_BASE + "/ocrtask/addCheckTask";//添加查悦
    public static final String URL_FPCYTUPIANXINZEN = URL_BASE + "/ocrtask/addImageCheckTask";//添加查验-图片
    public static final String URL_FAPIAOCHACHONG = URL_BASE + "/ocrtask/checkRepeatTask";//发票查重
    //任务列表
    public static final String URL_HISTORYTASK = URL_BASE + "/ocrtask/getTasks";//历史任务
    /**
     * List, bulk delete and single delete each exist once under each prefix. Pick the constant
     * whose prefix matches the task family.
     */
    public static final String URL_HISTORYTUPIANZHUANWENZI = URL_BASE + "/tpsbwztask/getTasks";//历史任务
    /**
     * The bulk path ends in "deleteTasks", while the single path below ends in "deleteTask". They
     * differ by one letter.
     */
    public static final String URL_TASKDELETE = URL_BASE + "/ocrtask/deleteTasks";//删除任务
    public static final String URL_TPZWZTASKDELETE = URL_BASE + "/tpsbwztask/deleteTasks";//删除图片转文字任务
    public static final String URL_TASKDELETESINGLE = URL_BASE + "/ocrtask/deleteTask";//单个删除任务
    public static final String URL_TPZWZTASKDELETESINGLE = URL_BASE + "/tpsbwztask/deleteTask";//删除图片转文字任务
    /**
     * Export exists only under the ocrtask prefix. The constant name spells "EXPROT".
     */
    public static final String URL_TASKEXPROT = URL_BASE + "/ocrtask/getExportTasks";//导出任务

    /**
     * Sits outside the task and user paths, under its own "code" prefix.
     */
    public static final String URL_USECODE = URL_BASE + "/code/usecode";//使用邀请码

    //操作
    public static final String URL_GETVERSION = URL_BASE + "/version/getversion";//获取版本号
    public static final String URL_GETQQQUNINFO = URL_BASE + "/app/getQQqun";//获取群号
    /**
     * These lookups each use their own path prefix (user, price, order, callback, app, version),
     * not a task prefix.
     */
    public static final String URL_GETPIAOBI = URL_BASE + "/user/getShop";//获取扣费票币
    public static final String URL_GETPRICELIST = URL_BASE + "/price/pricelist";//获取任务价格列表
    public static final String URL_PRICETASK = URL_BASE + "/price/taskprice";//获取任务价格
    public static final String URL_CREATEORDER = URL_BASE + "/order/createorder";//下单
    public static final String URL_CALLBACK = URL_BASE + "/callback/addCallback";//添加回调
    public static final String URL_GETSTS = URL_BASE + "/user/getSts";//获取图片上传

}

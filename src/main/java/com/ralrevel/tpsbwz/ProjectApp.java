/*
 * Holds process-wide state for the app: the signed-in user, the device model, brand and system
 * version, and two lists of TypeBean entries. onCreate starts database set-up on a separate
 * thread, fills both lists, reads the device details and finally loads the stored user. Activities
 * reach this state through getInstance, which casts the base App singleton. The user is kept both
 * in a field and in UserUtil storage, and setUser and loginOut change the two together.
 */
package com.ralrevel.tpsbwz;

import android.content.Context;

import com.ralrevel.tpsbwz.bean.TypeBean;
import com.ralrevel.tpsbwz.bean.UserBean;
import com.ralrevel.tpsbwz.util.SystemUtil;
import com.ralrevel.tpsbwz.util.UserUtil;
import com.gy.mbaselibrary.App;
import com.gy.mbaselibrary.db.DatabaseHelper;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ProjectApp extends App {
    /**
     * 微信APPID
     */
    public final static String WXAPPID = "YOUR_WX_APP_ID";
    /**
     * qq APPID
     */
    public final static String QQAPPID = "YOUR_QQ_APP_ID";
    public final static String APPID = "YOUR_APP_ID";


    /**
     * Filled from storage by initUser at start-up, replaced through setUser and set to null by
     * loginOut.
     */
    private UserBean user;
    /**
     * 手机型号
     */
    private String model;
    /**
     * 手机制造商
     */
    private String brand;
    /**
     * 手机版本
     */
    private String systemv;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSystemv() {
        return systemv;
    }

    public void setSystemv(String systemv) {
        this.systemv = systemv;
    }

    /**
     * Both lists are filled once in onCreate in a fixed order, and the getters return these same
     * list objects, so a caller that changes one changes it for every screen that reads it.
     */
    private List<TypeBean> tupianshibies = new ArrayList<>();
    private List<TypeBean> shibies = new ArrayList<>();

    public List<TypeBean> getTupianshibies() {
        return tupianshibies;
    }

    public List<TypeBean> getShibies() {
        return shibies;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setDebug(false);
        // The database set-up runs on its own thread, so onCreate goes on to fill the lists and
        // load the user without waiting for it to finish.
        new Thread() {
            @Override
            public void run() {
                super.run();
                //初始化数据库
                DatabaseHelper.init("fpcx", 6, new ArrayList<>(), new ArrayList<>());
            }
        }.start();
        // Each TypeBean gets a list icon, a label, an integer code, a title and a second image;
        // the codes differ across every entry in both lists.
        tupianshibies.add(new TypeBean(R.mipmap.yinshua, "印刷体识别", 300,"印刷体识别",R.mipmap.yinshua));
        tupianshibies.add(new TypeBean(R.mipmap.shouxie, "手写体识别", 301,"手写体识别",R.mipmap.shouxie));
//添加票证
        shibies.add(new TypeBean(R.mipmap.shibie_zenzhishui, "增值税发票\n" + "(专票、普票)", 103, "增值税发票识别", R.mipmap.zhang_zenzhishui));
        shibies.add(new TypeBean(R.mipmap.shibie_juanpiao, "增值税发票\n" + "(卷票)", 111, "卷票识别", R.mipmap.zhang_juanpiao));
        shibies.add(new TypeBean(R.mipmap.shibie_gouchefapiao, "购车发票\n(含二手车发票)", 112, "购车发票识别", R.mipmap.zhang_jidongchexiaoshou));
        shibies.add(new TypeBean(R.mipmap.shibie_guoluguoqiaofeifapiao, "过路过桥费\n发票", 113, "过路过桥费发票识别", R.mipmap.zhang_guoluguoqiao));
        shibies.add(new TypeBean(R.mipmap.shibie_huochepiao, "火车票", 102, "火车票识别", R.mipmap.zhang_huochepiao));
        shibies.add(new TypeBean(R.mipmap.shibie_chuzuchepiao, "出租车票", 100, "出租车票识别", R.mipmap.zhang_chuzuche));
        shibies.add(new TypeBean(R.mipmap.shibie_jipiaoxingchengdan, "机票行程单", 105, "机票行程单识别", R.mipmap.zhang_jipiaoxingchengdan));
        shibies.add(new TypeBean(R.mipmap.shibie_qichepiao, "汽车票", 109, "汽车票识别", R.mipmap.zhang_qichepiao));
        shibies.add(new TypeBean(R.mipmap.shibie_lunchuanpiao, "轮船票", 110, "轮船票识别", R.mipmap.zhang_lunchuanpiao));

        // The device details are read once here and cached, and the setters can overwrite them
        // later.
        model = SystemUtil.getSystemModel();
        brand = SystemUtil.getDeviceBrand();
        systemv = SystemUtil.getSystemVersion();
        // initUser runs last, reading the stored user into the field so that isLogin and
        // getUserBean answer from the first screen on.
        initUser();
    }
    /**
     * The cast holds only when the running application object is a ProjectApp.
     */
    public static synchronized ProjectApp getInstance() {
        return (ProjectApp) App.getInstance();
    }

    private void initUser() {
        this.user = UserUtil.getUser(this);
    }

    /**
     * Sets the in-memory user and the stored copy together, so getUserBean and a later initUser
     * agree.
     */
    public void setUser(UserBean u) {
        this.user = u;
        UserUtil.setUser(u, this);
    }

    public UserBean getUserBean() {//拿到用户对象
        return this.user;
    }

    /**
     * True only when a user is held and both its userid and its token are non-empty by
     * StringUtil.isEmpty, so a user with a blank token counts as logged out.
     */
    public boolean isLogin() {
        if (user != null && !StringUtil.isEmpty(user.getUserid())&& !StringUtil.isEmpty(user.getToken()))
            return true;
        return false;
    }

    /**
     * Passes null to UserUtil.setUser and then drops the field, mirroring setUser so that both
     * copies are cleared together.
     */
    public void loginOut() {
        UserUtil.setUser(null, this);
        this.user = null;
    }

    @Override
    public void exit() {
        super.exit();
    }

    /**
     * 获取屏幕高度百分比高度
     */
    public int getPercentHeight(float h) {
        // Scales getsHeight() by h percent and truncates toward zero: a height of 1920 with h of
        // 33.3 gives 639.36, returned as 639.
        return (int) (getsHeight() * h / 100.0f);
    }

    /**
     * 获取屏幕宽度百分比宽度
     */
    public int getPercentWidth(float w) {
        // Same scaling on getsWidth(): a width of 1080 with w of 50 gives 540.
        return (int) (getsWidth() * w / 100.0f);
    }
}

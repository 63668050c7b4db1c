/*
 * Keeps the logged-in user and a few app flags in one private SharedPreferences file named by
 * USERSP, each value under one of the key constants. Each setter opens the file, writes one key
 * and commits synchronously. Each getter reads the same key back, returning a default when nothing
 * was written. The user is stored as Gson JSON and rebuilt on read, and the daily flag uses a key
 * that changes with the local date.
 */
package com.ralrevel.tpsbwz.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.ralrevel.tpsbwz.bean.UserBean;
import com.gy.mbaselibrary.utils.StringUtil;

import java.util.Calendar;

//用户登录信息存储类
public class UserUtil {
    /**
     * Every setter and getter opens the file under this name, so changing it leaves all previously
     * stored values unreachable.
     */
    public static final String USERSP = "usersp";
    public static final String USER = "user";
    /**
     * This is only a prefix; setDayLive and getDayLive append year, month and day to it.
     */
    public static final String DAYLIVE = "daylive";
    public static final String HASXIEYI = "hasxieyi";
    public static final String PERCODETIME = "percodetime";
    public static final String PERERROR = "pererror";
    public static final String FIRSTLOAD = "firstload";

    public static void setDayLive(boolean dayLive, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    Calendar cal = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so day 5 of the third month of year Y gives
                    // the key "daylive" + Y + "_2_5". Each day gets its own key, and earlier
                    // entries stay in the file.
                    editor.putBoolean(DAYLIVE + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(Calendar.DAY_OF_MONTH), dayLive);
                    // commit writes synchronously, and its boolean result is ignored, so this
                    // method does not report a failed write to its caller.
                    editor.commit();
                }
            }
        }
    }

    public static boolean getDayLive(Context context) {
        boolean dayLive = false;
        if (context != null) {
            Calendar cal = Calendar.getInstance();
            
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
            // The key is rebuilt from the current local date, so a value set on an earlier day is
            // not found and the false default comes back.
            dayLive = sharedPreferences.getBoolean(DAYLIVE + cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH) + "_" + cal.get(Calendar.DAY_OF_MONTH), false);
        }
        return dayLive;
    }

    public static void setHasXieyi(boolean hasxieyi, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putBoolean(HASXIEYI, hasxieyi);
                    editor.commit();
                }
            }
        }
    }

    public static boolean getHasXieyi(Context context) {
        boolean hasxieyi = false;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
            // This is false until setHasXieyi has stored a value.
            hasxieyi = sharedPreferences.getBoolean(HASXIEYI, false);
        }
        return hasxieyi;
    }

    public static void setPercodetime(long pertime, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    editor.putLong(PERCODETIME, pertime);
                    editor.commit();
                }
            }
        }
    }

    public static long getPercodetime(Context context) {
        long pertime = 0;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
            // 0 means no time has been stored yet.
            pertime = sharedPreferences.getLong(PERCODETIME, 0);
        }
        return pertime;
    }

    /**
     * Unlike the setters above, this method has no null check on context, so the caller must pass
     * a non-null one.
     */
    public static void setFirstload(boolean isfirst, Context context) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putBoolean(FIRSTLOAD, isfirst);
                editor.commit();
            }
        }
    }

    public static boolean getFirstload(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
        // The default is true, so this reads as a first load until setFirstload stores false.
        return sharedPreferences.getBoolean(FIRSTLOAD, true);

    }


    public static void setUser(UserBean bean, Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (editor != null) {
                    // Logging out writes an empty string instead of removing the key, and getUser
                    // treats that empty value as no user.
                    if (bean == null) {  //退出登录
                        editor.putString(USER, "");
                        editor.commit();

                    } else {
                        Gson gson = new Gson();
                        // Gson stores the bean's fields by name. On read, JSON entries that no
                        // longer match a UserBean field are skipped, and missing fields keep their
                        // defaults.
                        String userjson = gson.toJson(bean);
                        editor.putString(USER, userjson);
                        editor.commit();
                    }
                }
            }
        }

    }

    public static UserBean getUser(Context context) {
        // A null context also gives null, the same result as a logged-out user.
        UserBean userBean = null;
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
            // The empty default covers both a user that was never stored and the empty value
            // written by setUser(null).
            String userjson = sharedPreferences.getString(USER, "");
            if (StringUtil.isEmpty(userjson)) {  //没登录信息
                return null;
            } else {
                Gson gson = new Gson();
                userBean = gson.fromJson(userjson, UserBean.class);
            }
        }
        return userBean;
    }

    public static void setPererror(String msg, Context context) {
        // Like setFirstload, this method uses context without a null check.
        SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString(PERERROR, msg);
                editor.commit();
            }
        }
    }

    public static String getPererror(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(USERSP, Context.MODE_PRIVATE);
        // Returns null when no message has been stored.
        return sharedPreferences.getString(PERERROR, null);
    }


}

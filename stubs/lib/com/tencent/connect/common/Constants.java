// Stand-in for the QQ Open SDK's Constants (QQ sign-in is not available here): the login request code.
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
}

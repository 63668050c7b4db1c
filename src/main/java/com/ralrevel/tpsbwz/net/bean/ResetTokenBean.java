package com.ralrevel.tpsbwz.net.bean;

/**
 * The answer of RestTokenRequest; nothing is read past BaseBean.
 */
public class ResetTokenBean extends BaseBean {
}

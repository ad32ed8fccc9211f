package com.zenderio.mgyy.ui.main.base;

/**
 * 应用通用常量
 */
public final class Const {

    /** SharedPreferences 文件名 */
    public static final String PREF_NAME = "app_prefs";

    /** 用户是否已同意隐私政策 */
    public static final String PRIVACY_AGREED = "privacy_agreed";

    /** 引导页是否已展示 */
    public static final String GUIDE_SHOWED = "guide_showed";
}

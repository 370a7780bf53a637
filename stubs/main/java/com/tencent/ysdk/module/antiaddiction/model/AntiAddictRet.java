package com.tencent.ysdk.module.antiaddiction.model;

// Stand-in for Tencent YSDK's anti-addiction instruction.

public class AntiAddictRet {
    public int ret;
    public String ruleFamily;
    public int modal; // 1 = log out when closed
    public int type; // 1, 2 = dialog, 3 = web page
    public String url;
    public String title;
    public String content;
}

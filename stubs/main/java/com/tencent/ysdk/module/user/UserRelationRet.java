package com.tencent.ysdk.module.user;

// Stand-in for Tencent YSDK's user-relation (profile) result.

import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

public class UserRelationRet {
    public int flag;
    public String msg;
    public ePlatform platform;
    public Vector<PersonInfo> persons = new Vector<>();
}

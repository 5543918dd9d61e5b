/*
 * Copies a user entity into the session store field by field, then registers the stored user id as
 * the JPush alias so pushes reach this user. Values go across as is, except the school, read from
 * a nested object, and the two page counts, stored as strings.
 */
package com.norreza.mistakescol.android.profile;

import cn.jpush.android.api.JPushInterface;

import com.caltezo.util.SessionManager;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.entity.UserEntity;

public class UserProfileFiller {
    public static void fillUserInfo(SessionManager sessionManager, UserEntity entity){
        // The user id is stored first because the JPush alias at the end reads it back from
        // sessionManager.
        sessionManager.setUserId(entity.getId());
        sessionManager.setMemberNo(entity.getMember_no());
        sessionManager.setUsername(entity.getUsername());
        sessionManager.setEmail(entity.getEmail());
        sessionManager.setEmailBackup(entity.getEmail_backup());
        sessionManager.setAvatar(entity.getAvatar());
        sessionManager.setPrintId(entity.getPrint_id());
        // A missing school object stores an empty school name instead of dereferencing null.
        if(entity.getSchool()!=null){
            sessionManager.setSchool(entity.getSchool().getSchool());
        }else{
            sessionManager.setSchool("");
        }
        sessionManager.setGrade(entity.getGrade());
        sessionManager.setClassName(entity.getClassX());
        sessionManager.setMobile(entity.getMobile());
        sessionManager.setRole(entity.getRole());
        sessionManager.setQq(entity.getQq());
        sessionManager.setAlipay(entity.getAlipay());
        sessionManager.setWxpay(entity.getWxpay());
        sessionManager.setUrgentType(entity.getIs_urgent());
        sessionManager.setSetsNoAnswer(entity.getSets_no_answer());
        sessionManager.setSetsWithAnswer(entity.getSets_with_answer());
        sessionManager.setSetsMixed(entity.getSets_mixed());
        sessionManager.setPrintSide(entity.getPrint_side());
        sessionManager.setPrintColor(entity.getPrint_color());
        sessionManager.setRoleName(entity.getRole_name());
        // Both page counts are stored as strings made by concatenating with an empty string.
        sessionManager.setPages(""+entity.getPages());
        sessionManager.setBuyPagesRemain(""+entity.getBuy_pages_remain());

        // 更新 JPush alias
        JPushInterface.setAlias(App.getAppContext(), sessionManager.getUserId(), "" + sessionManager.getUserId());
    }
}

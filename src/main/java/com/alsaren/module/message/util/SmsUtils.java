/*
 * Joins the addresses mapped from recipient ids into one string, each followed by the separator;
 * ids with no mapping are skipped.
 */
package com.alsaren.module.message.util;

import java.util.HashMap;

public class SmsUtils {


    public static  String getAddressByRecipientIds(HashMap<String,String> canonicalAddressInfos,String[] recipientId,String separator){
        String address="";
        StringBuilder stringBuilder=new StringBuilder();
        String tmpAddress;
        if(recipientId==null)
            return address;

        for (String id:recipientId){
            tmpAddress=canonicalAddressInfos.get(id);
            if(tmpAddress!=null){
                stringBuilder.append(tmpAddress);
                stringBuilder.append(separator);
            }
        }
        // trim() strips the trailing separator only when it is whitespace: ids {"1","2"} mapped to
        // "a" and "b" give "a b" with " ", but "a,b," with ",".
        if(stringBuilder.length()>0)
            address=stringBuilder.toString().trim();
        return address;
    }
}

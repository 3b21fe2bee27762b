/*
 * Member list response; getMemberList filters its data by category into a new list, which is empty
 * when data is null.
 */
package com.zalnerex.namgramamnamdesam.Model;

import java.util.ArrayList;

public class GetMemberResponseModel {
    public String status,errormessage;
    public MemberModel[] data;
    public GetMemberResponseModel(){
        status="";
        errormessage="";
    }

    public ArrayList<MemberModel> getMemberList(String categoryName){
        ArrayList<MemberModel> memberList=new ArrayList<>();
        if(data!=null) {
            for (MemberModel memberModel : data) {
                // "All", matched in any case, keeps every member.
                if (categoryName.equalsIgnoreCase("All")) {
                    memberList.add(memberModel);
                } else {
                    // Only the text before the first colon is compared, ignoring case, so
                    // "Farmers:2" matches "farmers"; categoryName must be non-null.
                    if (memberModel.CategoryName.split(":")[0].equalsIgnoreCase(categoryName)) {
                        memberList.add(memberModel);
                    }
                }
            }
        }
        return memberList;
    }
}

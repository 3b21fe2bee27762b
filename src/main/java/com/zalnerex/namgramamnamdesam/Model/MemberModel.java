/*
 * Member profile record; every field but the int Id is a string, so dates, role ids, isAttended
 * and the address parts are all held as text.
 */
package com.zalnerex.namgramamnamdesam.Model;

public class MemberModel {
    public int Id;
    public String Name,ProfileImage,Gender,Dob,Mobile,Email,RoleId,JoiningDate,AddressLine1,AddressLine2,AddressLine3,City,State,Country,LastUpdatedOn,LastUpdatedBy,Status,
            FatherName,EducationalQualification,Occupation,Native,WhatsAppNumber,VoterId,AadharId,ReferredBy,LegislativeConstitution,Role,Password,isAttended,Screens,CategoryName,Schemes,District,Pincode;
     /**
      * Sets Id to 0 and all thirty-four strings to empty, so a fresh member has no null field; any
      * new string field needs its own line here to keep that.
      */
     public MemberModel(){
         Id=0;
         Name="";
         ProfileImage="";
         Gender="";
         Dob="";
         Mobile="";
         Email="";
         RoleId="";
         JoiningDate="";
         AddressLine1="";
         AddressLine2="";
         AddressLine3="";
         City="";
         State="";
         Country="";
         LastUpdatedOn="";
         LastUpdatedBy="";
         Status="";
         FatherName="";
         EducationalQualification="";
         Occupation="";
         Native="";
         WhatsAppNumber="";
         VoterId="";
         AadharId="";
         ReferredBy="";
         LegislativeConstitution="";
         Role="";
         Password="";
         isAttended="";
         Screens="";
         // It starts empty rather than null, so GetMemberResponseModel.getMemberList can split it
         // without a null check.
         CategoryName="";
         Schemes="";
         District="";
         Pincode="";

     }
}

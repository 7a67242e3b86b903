/*
 * Holds one record of eighteen String fields, each with a getter and setter and no other logic.
 * The field names mix capitalisation, so names derived from the accessors by
 * java.beans.Introspector do not always match the fields. For example, getJobCode gives the
 * property jobCode while the field is JobCode. getPA_Date keeps PA_Date, because a name whose
 * first two letters are uppercase is not decapitalised. Any mapping by field name and any mapping
 * by accessor name can therefore see different keys.
 */
package com.belteren.whllcz.entity;

/**
 * 电召列表Entiry
 */

public class DJLxEntiry {
    private String uuid;   //主键编号
    private String JobCode;   //订单号
    private String PA_Date;    //分配日期
    private String Jobstatus;  //订单状态
    private String PA_PBName;    //司机姓名
    private String PA_PBCode;     //司机工号
    private String PA_PBType;      //车辆类型
    private String PA_Note;      //分配备注
    private String PA_PCode;     //车辆编号
    private String PA_PName;    //车辆信息
    /**
     * PA_Dep and Dep are independent fields, as are PA_DepName and DepName. Setting one member of
     * a pair leaves the other unchanged.
     */
    private String PA_Dep;      //调度员编号
    private String PA_DepName;     //调度员姓名
    private String OPCode;      //客服编号
    private String OPDate;      //接单时间
    private String Dep;         //调度员编号
    private String DepName;     //调度员姓名
    /**
     * CompanyName and Company are separate fields with separate setters, and neither is filled
     * from the other.
     */
    private String CompanyName; //调度公司
    private String Company;     //调度公司

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getJobCode() {
        return JobCode;
    }

    public void setJobCode(String jobCode) {
        // The parameter is jobCode and the field is JobCode. Java names are case-sensitive, so
        // this bare assignment reaches the field without needing this.
        JobCode = jobCode;
    }

    public String getPA_Date() {
        return PA_Date;
    }

    public void setPA_Date(String PA_Date) {
        this.PA_Date = PA_Date;
    }

    public String getJobstatus() {
        return Jobstatus;
    }

    public void setJobstatus(String jobstatus) {
        // This uses the same case-only difference as setJobCode: jobstatus is the parameter and
        // Jobstatus is the field.
        Jobstatus = jobstatus;
    }

    public String getPA_PBName() {
        return PA_PBName;
    }

    public void setPA_PBName(String PA_PBName) {
        this.PA_PBName = PA_PBName;
    }

    public String getPA_PBCode() {
        return PA_PBCode;
    }

    public void setPA_PBCode(String PA_PBCode) {
        this.PA_PBCode = PA_PBCode;
    }

    public String getPA_PBType() {
        return PA_PBType;
    }

    public void setPA_PBType(String PA_PBType) {
        this.PA_PBType = PA_PBType;
    }

    public String getPA_Note() {
        return PA_Note;
    }

    public void setPA_Note(String PA_Note) {
        this.PA_Note = PA_Note;
    }

    public String getPA_PCode() {
        return PA_PCode;
    }

    public void setPA_PCode(String PA_PCode) {
        this.PA_PCode = PA_PCode;
    }

    public String getPA_PName() {
        return PA_PName;
    }

    public void setPA_PName(String PA_PName) {
        this.PA_PName = PA_PName;
    }

    public String getPA_Dep() {
        return PA_Dep;
    }

    public void setPA_Dep(String PA_Dep) {
        this.PA_Dep = PA_Dep;
    }

    public String getPA_DepName() {
        return PA_DepName;
    }

    public void setPA_DepName(String PA_DepName) {
        this.PA_DepName = PA_DepName;
    }

    public String getOPCode() {
        return OPCode;
    }

    public void setOPCode(String OPCode) {
        this.OPCode = OPCode;
    }

    public String getOPDate() {
        return OPDate;
    }

    public void setOPDate(String OPDate) {
        this.OPDate = OPDate;
    }

    public String getDep() {
        return Dep;
    }

    public void setDep(String dep) {
        // If the parameter were renamed to Dep, it would shadow the field and turn this line into
        // a self-assignment. The lowercase name is what makes the bare assignment work, and the
        // same holds for setDepName, setCompanyName and setCompany.
        Dep = dep;
    }

    public String getDepName() {
        return DepName;
    }

    public void setDepName(String depName) {
        DepName = depName;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }
}

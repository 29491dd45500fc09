package cn.drabevex.android.user;

/**
 * The user as the server sends it in a login or user-info answer's "data" (read with Gson under
 * these field names) and as {@link UserSession} stores it.
 */
public class UserBase {
    private String token;
    private String userId;
    private int userType;
    private int vipType;
    private int employeeType;
    private String masterId;
    private String nickName;
    private String signature;
    /** 0 not set, 1 male, 2 female. */
    private int gender;
    private String avatar;
    private String phone;
    /** "1" when the account has a login password. */
    private String lpwd;
    private String vipExpireAt;
    private String redMoney;
    private int redBean;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public int getVipType() {
        return vipType;
    }

    public int getEmployeeType() {
        return employeeType;
    }

    public String getMasterId() {
        return masterId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSignature() {
        return signature;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public String getLpwd() {
        return lpwd;
    }

    public String getVipExpireAt() {
        return vipExpireAt;
    }

    public String getRedMoney() {
        return redMoney;
    }

    public int getRedBean() {
        return redBean;
    }
}

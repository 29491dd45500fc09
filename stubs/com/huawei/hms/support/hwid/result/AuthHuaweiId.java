// Stand-in for the Huawei HMS account kit (com.huawei.hms.support.hwid): not the vendor's code; written from this app's calls.
package com.huawei.hms.support.hwid.result;

/**
 * A signed-in Huawei ID.
 */
public class AuthHuaweiId {
    private final String accessToken;
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final String avatarUri;

    public AuthHuaweiId(String accessToken, String openId, String unionId, String displayName, String avatarUri) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.avatarUri = avatarUri;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatarUriString() {
        return avatarUri;
    }
}

// Stand-in for the cloud backend SDK: NCMBACL, who may read and write an object. The in-process backend keeps it
// with the object (key "acl") as data; it does not enforce it.
package com.calralix.cloud.mb;

import org.json.JSONObject;

public class NCMBACL {

    // { "*" or user objectId -> { "read": true, "write": true } }
    private final JSONObject permissions = new JSONObject();

    public NCMBACL(NCMBUser owner) {
        setReadAccess(owner, true);
        setWriteAccess(owner, true);
    }

    public void setReadAccess(NCMBUser user, boolean allowed) {
        setAccess(user.getObjectId(), "read", allowed);
    }

    public void setWriteAccess(NCMBUser user, boolean allowed) {
        setAccess(user.getObjectId(), "write", allowed);
    }

    public void setPublicReadAccess(boolean allowed) {
        setAccess("*", "read", allowed);
    }

    public void setPublicWriteAccess(boolean allowed) {
        setAccess("*", "write", allowed);
    }

    private void setAccess(String who, String access, boolean allowed) {
        JSONObject entry = permissions.optJSONObject(who);
        if (entry == null) {
            entry = new JSONObject();
        }
        if (allowed) {
            NCMB.set(entry, access, true);
        } else {
            entry.remove(access);
        }
        if (entry.length() == 0) {
            permissions.remove(who);
        } else {
            NCMB.set(permissions, who, entry);
        }
    }

    JSONObject toJSONObject() {
        return NCMBObject.copy(permissions);
    }
}

// Stand-in for the cloud backend SDK: the callback of NCMBQuery.findInBackground, called on the main thread (a list, empty on error).
package com.calralix.cloud.mb;

import java.util.List;

public abstract class FindCallback<T extends NCMBObject> {
    public abstract void done(List<T> results, NCMBException e);
}

// Stand-in for MPermissions (com.zhy.m.permission.PermissionProxy): implemented by the generated
// <Activity>$$PermissionProxy classes, which route a request code to the annotated methods of the activity.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}

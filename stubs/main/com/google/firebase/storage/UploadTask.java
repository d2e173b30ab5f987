// Stand-in for Firebase Storage's UploadTask (Storage is a server, not available here): only the
// TaskSnapshot that putFile's Task delivers.
package com.google.firebase.storage;

/**
 * Not a Task here, unlike Firebase's UploadTask.
 */
public final class UploadTask {
    private UploadTask() {
    }

    public static final class TaskSnapshot {
        private final StorageReference storage;

        TaskSnapshot(StorageReference storage) {
            this.storage = storage;
        }

        public StorageReference getStorage() {
            return storage;
        }
    }
}

// Stand-in for Firebase Storage's StorageReference (Storage is a server, not available here): a path whose object
// is a file copied into the stand-in's folder; Tasks complete on the storage background thread.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class StorageReference {
    private static final String NOT_FOUND = "Object does not exist at location.";

    private final FirebaseStorage storage;
    private final String path; // "a/b/c", "" for the root

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String childPath) {
        String joined = Stream.concat(Stream.of(path), Arrays.stream(childPath.split("/")))
                .filter(s -> !s.isEmpty()).collect(Collectors.joining("/"));
        return new StorageReference(storage, joined);
    }

    /**
     * Returns a plain Task here, while Firebase returns an UploadTask, which also offers progress,
     * pause and cancel.
     */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        Context context = storage.app.getApplicationContext();
        File target = storage.fileFor(path);
        return FirebaseStorage.inBackground(() -> {
            try (InputStream in = open(context, uri)) {
                if (in == null) throw new FileNotFoundException(uri.toString());
                target.getParentFile().mkdirs();
                File partial = new File(target.getPath() + ".part");
                Files.copy(in, partial.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (FileNotFoundException e) {
                throw new StorageException(NOT_FOUND, e);
            } catch (IOException | RuntimeException e) { // e.g. a provider that cannot be read
                throw new StorageException(e.getMessage(), e);
            }
            return new UploadTask.TaskSnapshot(this);
        });
    }

    public Task<Uri> getDownloadUrl() {
        File target = storage.fileFor(path);
        return FirebaseStorage.inBackground(() -> {
            if (path.isEmpty() || !target.isFile()) throw new StorageException(NOT_FOUND, null);
            // A file Uri to the local copy here, where Firebase gives an https download URL.
            return Uri.fromFile(target);
        });
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || scheme.equals("file")) return new FileInputStream(uri.getPath());
        return context.getContentResolver().openInputStream(uri);
    }
}

/*
 * Adapts a Firebase value listener to a plain function. Every data change passes the snapshot to
 * onData, including a snapshot of a node that does not exist. A cancelled read calls no function;
 * it is logged under FIREBASE_ERROR with the reference's key in the message.
 */
package app.upload;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import kotlin.jvm.functions.Function1;

import logging.ErrorLogger;

/**
 * Value listener that hands the snapshot to a function; a cancelled read is logged.
 */
public final class SnapshotListener implements ValueEventListener {
    public final DatabaseReference reference;
    public final Function1 onData;

    public SnapshotListener(DatabaseReference reference, Function1 onData) {
        this.reference = reference;
        this.onData = onData;
    }

    @Override
    public final void onDataChange(DataSnapshot snapshot) {
        onData.invoke(snapshot);
    }

    @Override
    public final void onCancelled(DatabaseError error) {
        ErrorLogger.log("Lectura cancelada en " + reference.getKey() + ": ", error.getMessage(), "FIREBASE_ERROR");
    }
}

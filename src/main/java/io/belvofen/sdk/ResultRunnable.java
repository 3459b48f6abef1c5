/*
 * Packages a pending result delivery as a Runnable. Each constructor stores a kind code and
 * untyped payload fields, and run() casts them back according to that code. Kinds 0 and 1 go to
 * LeserView notifications with the item list, bitmap and metadata; any other kind goes to
 * CameraEventListener.dispatchData with two maps and a list.
 */
package io.belvofen.sdk;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ResultRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object dataA;
    public final Object dataB;
    public final List items;

    /**
     * Kind 0 makes run() call notifyResults and kind 1 notifyResultsProcessed; dataA holds the
     * bitmap and dataB the metadata.
     */
    public ResultRunnable(LeserView object, List list, Bitmap bitmap, Metadata metadata, int n) {
        this.kind = n;
        this.owner = object;
        this.items = list;
        this.dataA = bitmap;
        this.dataB = metadata;
    }

    public ResultRunnable(CameraEventListener object, HashMap hashMap, HashMap hashMap2, ArrayList arrayList) {
        // Fixed kind 2 lands in the default branch of run().
        this.kind = 2;
        this.owner = object;
        this.dataA = hashMap;
        this.dataB = hashMap2;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                CameraEventListener.dispatchData((CameraEventListener)this.owner, (HashMap)this.dataA, (HashMap)this.dataB, (ArrayList)this.items);
                return;
            }
            case 1: {
                Bitmap bitmap = (Bitmap)this.dataA;
                Metadata metadata = (Metadata)this.dataB;
                LeserView.notifyResultsProcessed((LeserView)this.owner, this.items, bitmap, metadata);
                return;
            }
            // Case 0 falls out of the switch into the notifyResults call below.
            case 0: 
        }
        Bitmap bitmap = (Bitmap)this.dataA;
        Metadata metadata = (Metadata)this.dataB;
        LeserView.notifyResults((LeserView)this.owner, this.items, bitmap, metadata);
    }
}

/*
 * Defers a parameterless callback: kind 0 runs CameraEventListener.performListenerAction on the
 * owner, any other kind runs LeserView.performViewAction, so the owner's type must match the kind.
 */
package io.belvofen.sdk;

public final class ViewActionRunnable
implements Runnable {
    public final int kind;
    public final Object owner;

    public ViewActionRunnable(Object object, int n) {
        this.kind = n;
        this.owner = object;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            default: {
                LeserView.performViewAction((LeserView)this.owner);
                return;
            }
            case 0: 
        }
        CameraEventListener.performListenerAction((CameraEventListener)this.owner);
    }
}

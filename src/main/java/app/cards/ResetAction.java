/*
 * RxJava Action whose run reads CardContainerView.counter only when flag is 0 and does nothing for
 * any other flag. This makes it usable as a completion callback that produces no result.
 */
package app.cards;

import io.reactivex.functions.Action;

public final class ResetAction implements Action {
    public final int flag;

    public ResetAction(int flag) {
        this.flag = flag;
    }

    private final void reset() {
    }

    @Override
    public final void run() {
        switch (flag) {
            case 0: {
                // forces class initialization
                int counter = CardContainerView.counter;
                break;
            }

            default:
                break;
        }
    }
}

/*
 * Card item-touch callback that enables dragging on long press. It publishes TRUE on
 * CardStatusHelper.dragStateSubject when a drag starts and FALSE when it ends, so subscribers can
 * follow whether a card is being moved.
 */
package app.cards;

import app.recycler.RowTypeSource;

import grid.CardItemTouchCallback;

public final class DragCallback extends CardItemTouchCallback {
    public DragCallback(RowTypeSource rowSource) {
        super(rowSource);
    }

    @Override
    public void onDragStarted() {
        // forces class initialization
        CardStatusHelper helper = CardStatusHelper.instance;
        // Subscribers see TRUE from here until onDragFinished emits the matching FALSE.
        CardStatusHelper.dragStateSubject.onNext(Boolean.TRUE);
    }

    @Override
    public void onDragFinished() {
        // forces class initialization
        CardStatusHelper helper = CardStatusHelper.instance;
        CardStatusHelper.dragStateSubject.onNext(Boolean.FALSE);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }
}

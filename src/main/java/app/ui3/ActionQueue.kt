/*
 * Observable that notifies observers at once or, while queueing is set, collects actions and
 * replays them on flush. dispatch acts only when a subclass has already raised the changed flag
 * with setChanged.
 */
package app.ui3

import app.analytics.LogCategory
import app.log.Logger2
import java.util.Observable

abstract class ActionQueue : Observable()
{
    var queueing : Boolean = false

    private val pendingActions: ArrayList<Any> = arrayListOf()

    fun flush()
    {
        queueing = false
        synchronized(pendingActions) {
            pendingActions.forEach {
                setChanged()
                notifyObservers(it)
            }
            pendingActions.clear()
        }
    }

    fun dispatch(action: Any) {
        // Observable.notifyObservers clears the changed flag, so after a direct notification later
        // dispatches are dropped; queued actions leave it set, and flush raises it again for each
        // one.
        if(hasChanged())
        {
            Logger2.debug(LogCategory.M2LogCategoryGeneral) {"has changes; observers: ${countObservers()}; action: $action"}
            if(queueing)
            {
                synchronized(pendingActions)
                {
                    //only non-duplicates
                    if(!pendingActions.contains(action))
                    {
                        pendingActions.add(action)
                    }
                }
            }
            else
            {
                notifyObservers(action)
            }
        }
    }
}

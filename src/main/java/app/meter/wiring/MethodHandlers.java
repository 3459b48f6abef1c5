package app.meter.wiring;

import at.lansarix.android.m2go.infrastructure.persistance.M2GoDatabase;

import app.database.InsertAdapter;
import app.database.DeleteQueryStatement;

import java.lang.reflect.Method;

public final class MethodHandlers {
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Wraps the database. second and third are an insert adapter and a delete statement, each
     * built with a fixed kind argument.
     */
    public MethodHandlers(M2GoDatabase m2GoDatabase) {
        this.first = m2GoDatabase;
        this.second = new InsertAdapter(m2GoDatabase, 4);
        this.third = new DeleteQueryStatement(m2GoDatabase, 7);
    }

    /**
     * Holds three reflected methods instead. Callers must know which constructor was used.
     */
    public MethodHandlers(Method firstMethod, Method secondMethod, Method thirdMethod) {
        this.first = firstMethod;
        this.second = secondMethod;
        this.third = thirdMethod;
    }
}

package app.dev.playground;

import dev.playground.DevPlaygroundFragment;

/**
 * A section of the developer playground: DevPlaygroundFragment adds the visible ones and then
 * binds each to itself.
 */
public interface FragmentAwareView {
    boolean isVisible();

    void bindFragment(DevPlaygroundFragment fragment);
}

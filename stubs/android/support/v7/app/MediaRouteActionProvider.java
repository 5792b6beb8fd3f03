/*
 * Stand-in for mediarouter-v7's MediaRouteActionProvider (no registry here serves that library):
 * the cast button. It offers the one stand-in Cast device of MediaRouter: a click selects its
 * route for this provider's selector, and a second click unselects it.
 */
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.Button;

public class MediaRouteActionProvider extends ActionProvider {
    private final MediaRouter mRouter;
    private MediaRouteSelector mSelector = new MediaRouteSelector.Builder().build();

    public MediaRouteActionProvider(Context context) {
        super(context);
        mRouter = MediaRouter.getInstance(context);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        mSelector = selector;
    }

    @Override
    public View onCreateActionView() {
        final Button button = new Button(getContext());
        button.setText(label());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPerformDefaultAction();
                button.setText(label());
            }
        });
        return button;
    }

    private String label() {
        return mRouter.isDeviceRouteSelected() ? "Stop casting" : "Cast";
    }

    @Override
    public boolean onPerformDefaultAction() {
        mRouter.toggleDeviceRoute(mSelector);
        return true;
    }
}

/*
 * Feeds fixed BaseNetBean replies into NetObserver on a live LoginActivity and records, in order,
 * which callback runs, alongside the toast, dialog or started screen each reply triggers. Each
 * assertion follows its startRequest directly, so delivery is expected to finish within the call.
 * The single test walks codes 201, 401, 501 and 400 and ends by comparing the whole callback log.
 */
package com.fenritec.app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.fenritec.app.R;
import com.fenritec.app.activity.LoginActivity;
import com.fenritec.app.base.base.BaseNetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** The envelope rules of the host's network stack (NetObserver, MAppUtil). */
@RunWith(RobolectricTestRunner.class)
public class NetObserverTest {
    /**
     * Callback log in arrival order; the final assertion compares the full sequence.
     */
    private final List<String> seen = new ArrayList<>();
    private final NetBaseCallBack callBack = new NetBaseCallBack() {
        @Override
        public void onNetSuccess(Observable method, Object response) {
            seen.add("success " + ((BaseNetBean) response).message);
        }

        @Override
        public void onNetError(Observable method, Throwable ex) {
            seen.add("error " + ex.getMessage());
        }
    };

    /**
     * A one-shot reply with only code and message set.
     */
    private static Observable<BaseNetBean> answer(String code, String message) {
        BaseNetBean bean = new BaseNetBean();
        bean.code = code;
        bean.message = message;
        return Observable.just(bean);
    }

    @Test
    public void theCodeDecidesWhatTheUserSees() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Code 201 counts as success, so success is not limited to 200.
        new NetObserver(activity, answer("201", "created"), callBack, false, true, true).startRequest();
        assertEquals("[success created]", seen.toString());

        // The last constructor flag decides what a 401 does: false starts nothing, while true
        // starts LoginActivity and toasts the message.
        new NetObserver(activity, answer("401", "login first"), callBack, false, true, false).startRequest();
        assertNull(shadowOf(activity).getNextStartedActivity());
        new NetObserver(activity, answer("401", "login first"), callBack, false, true, true).startRequest();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("login first", ShadowToast.getTextOfLatestToast());

        // A 501 shows its message in the content view of a dialog.
        new NetObserver(activity, answer("501", "under maintenance"), callBack, false, true, true).startRequest();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("under maintenance", content.getText().toString());

        // A 400 shows a toast; every non-success code still reaches onNetError, as the final log
        // shows.
        new NetObserver(activity, answer("400", "no stock"), callBack, false, true, true).startRequest();
        assertEquals("no stock", ShadowToast.getTextOfLatestToast());
        assertEquals("[success created, error login first, error login first, error under maintenance, error no stock]", seen.toString());
    }
}

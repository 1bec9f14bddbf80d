// Start command for the app (see README): opens the launcher activity, login, under Robolectric
// against the stand-in server (StubServer) and prints what the screen shows. Its name keeps it out
// of the test run; `mvn test -Dtest=StartApp` runs it.
package server;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server on http://127.0.0.1:" + StubServer.start());
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> pantalla = Class.forName(lanzador.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(pantalla, lanzador).setup().get();
        System.out.println("== " + activity.getTitle() + " (" + activity.getLocalClassName() + ") ==");
        imprimir(activity.findViewById(android.R.id.content));
    }

    static void imprimir(View vista) {
        if (vista.getVisibility() != View.VISIBLE) {
            return;
        }
        if (vista instanceof TextView) {
            TextView texto = (TextView) vista;
            System.out.println("[" + vista.getClass().getSimpleName() + "] "
                    + (texto.getText().length() > 0 ? texto.getText() : texto.getHint()));
        }
        if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}

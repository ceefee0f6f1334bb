package com.evdeza.star;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdeza.star.testsupport.AppTestSupport;
import com.evdeza.star.ui.login.LoginActivity;
import com.evladex.star.MainActivity;
import com.evladex.star.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program (README: mvn -B test -Dtest=StartProgram): the backend stand-in, then the app under
 * Robolectric from its launcher, following the screens a new user passes: the splash, the main screen, the log-in
 * screen (after a sign-up through the app's own calls) and the main screen again. Each screen is saved as a picture
 * under target/screens/ and its visible texts are printed. Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    private int screens;

    @Test
    public void run() throws IOException {
        StubServer server = AppTestSupport.useServer();
        System.out.println("backend stand-in: " + server.baseUrl());

        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(splash);
        AppTestSupport.tap(splash.findViewById(R.id.jump));

        Intent next = shadowOf(splash).getNextStartedActivity();
        MainRnActivity main = Robolectric.buildActivity(MainRnActivity.class, next).setup().get();
        show(main);

        String phone = AppTestSupport.newPhone();
        AppTestSupport.signUpAndLogin(phone, "demo1234");
        com.evdeza.xchat_framework.coremanager.CoreManager.getCore(com.evdeza.xchat_core.auth.IAuthCore.class).logout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("demo1234");
        show(login);
        AppTestSupport.tap(login.findViewById(R.id.btn_login));
        AppTestSupport.waitUntil("the log-in", login::isFinishing);
        System.out.println("logged in as uid " + server.uidOfPhone(phone));
        show(Robolectric.buildActivity(MainRnActivity.class).setup().get());
    }

    private void show(Activity activity) throws IOException {
        // the screen at its window's own size, as the tests see it
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screens, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + activity.getClass().getName() + " -> " + file + texts);
    }

    private void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText ? ((EditText) view).getText() : ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.append("\n   ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

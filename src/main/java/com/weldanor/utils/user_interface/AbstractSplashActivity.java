package com.weldanor.utils.user_interface;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.weldanor.utils.SharedPreferencesUtils;
import com.weldanor.utils.Utils;
import com.weldanor.utils.db.embeded.DataBase;
import com.weldanor.utils.updateDbWithReminders.UpdateActivity;

import java.util.Locale;

/**
 * Activity odpowiedzialny za wyświetlenie splasha i pobranie danych w tle
 */
public abstract class AbstractSplashActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks {

    public static final String ASK_BEFORE_CLOSE = "ASK_BEFORE_CLOSE";
    public static final String DISPLAY_ADERT = "DISPLAY_ADERT";

    /**
     * Holds the delayed start of the next activity; onStop drops it, and onStart posts it again
     * through the loader's result.
     */
    public final Handler handler = new Handler();

    /**
     * Standardowa metoda generująca Intent, który zostanie wywołany po pomyślnym załadowaniu danych i odczekaniu czasu splasha
     */
    abstract public Intent createOnSuccesIntent();


    public static void putCloseQuestionFlag(Intent intent) {
        intent.putExtra(ASK_BEFORE_CLOSE, true);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ustawienie języka polskiego, jeśli aplikacja nie została oznaczona jako przetłumaczona
        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        // Polish is forced unless the TRANSLATED preference is stored as true. A missing key and a
        // stored false are handled the same way.
        if(!sharedPreferences.contains("TRANSLATED")||!sharedPreferences.getBoolean("TRANSLATED", false)){
            Locale locale = Utils.PL;

            // This changes the process-wide default locale, so formatting everywhere in the
            // process uses Polish, not just this activity's resources.
            Locale.setDefault(locale);
            Configuration config = getResources().getConfiguration();
            config.setLocale(locale);
            getResources().updateConfiguration(config,
                    getResources().getDisplayMetrics());
        }

    }

    @Override
    public Loader<State> onCreateLoader(int id, Bundle args) {
        return new BackgroundLoader.SpalshLoader<State>(this, new BackgroundLoader.BackgroungTask<State>() {
            @Override
            public State loadInBackground(Context context) {
                DataBase db;

                db = DataBase.getInstance( AbstractSplashActivity.this.getApplicationContext());

                boolean dbExists=DataBase.isOpen(context, db);
                // NO_DATA is returned only when the database is not open and the application
                // declares that it has one. An app with hasDb false always continues as OK.
                if (!dbExists&&db.app.hasDb) {
                    return State.NO_DATA;
                } else {
                    // The subclass hook runs on the loader's worker thread, so it must not touch
                    // views.
                    AbstractSplashActivity.this.loadInBackground();


                    return State.OK;
                }
            }
        });
    }



    /**
     * Override this to do extra work on the worker thread. The default does nothing.
     */
    public void loadInBackground() {
    }




    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The result is null when the task threw, because BackgroundLoader returns null on any
        // Throwable. A null result or UNKNOWN_ERROR matches no branch, so no activity is started.
        State state = (State) data;
        // These 4000 ms are added on top of the loader's own minimum of 1000 ms.
        if (State.OK == state) {

            // za 4 sekundy wywoła nową activity
            // to właśnie odpowiada za czas trwania splash screen-a
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    // uruchamiamy nową aktywność z przekazaną w dziedziczącej metodzie
                    Intent intent = createOnSuccesIntent();
                    putCloseQuestionFlag(intent);
                    intent.putExtra(DISPLAY_ADERT, true);
                    // DISPLAY_ADERT is set twice: as an extra on the intent and as a stored
                    // preference.
                    SharedPreferencesUtils.setPreferencesBooleanValue(AbstractSplashActivity.this,DISPLAY_ADERT,true);

                    startActivity(intent);

                    //kończymy splash activity abyśmy już nigdy do niej nie powrócili
                    finish();
                }
            }, 4000);


        } else if (state == State.NO_DATA) {

            // The class is passed as a Serializable extra under NEXT_ACTIVITY.
            Class thisClass = this.getClass();
            final Intent intent = new Intent(this,UpdateActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("NEXT_ACTIVITY", thisClass);

            startActivity(intent);
            finish();
        } else if (state == State.DOWNLOADING) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {


                    // uruchamiamy nową aktywność z przekazaną w dziedziczącej metodzie
                    Intent intent = createOnSuccesIntent();
                    putCloseQuestionFlag(intent);
                    intent.putExtra(DISPLAY_ADERT, true);
                    SharedPreferencesUtils.setPreferencesBooleanValue(AbstractSplashActivity.this,DISPLAY_ADERT,true);
                    startActivity(intent);

                    //kończymy splash activity abyśmy już nigdy do niej nie powrócili
                    finish();
                }
            }, 4000);

        }
    }

    @Override
    public final void onLoaderReset(Loader loader) {

    }



    public enum State {
        OK, UNKNOWN_ERROR, NO_DATA, DOWNLOADING
    }



    public void onStart() {
        super.onStart();

        // Loader id 0 is reused if it already exists. When that loader already holds a result,
        // onLoadFinished is delivered again on this start.
        getLoaderManager().initLoader(0, null, this);
    }

    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }
}

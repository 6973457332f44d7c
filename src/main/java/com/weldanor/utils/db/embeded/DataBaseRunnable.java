/*
 * Runnable that picks its action by the constructor used, which classId records. 0 shows the
 * network timeout toast for a context. 1 creates and stores an installation ID for a
 * FirebaseInstallations object. 2 reopens the shared DataBase for a NavigateActivity. Any other
 * value syncs a navigation drawer fragment's toggle. run casts target according to classId, so the
 * two fields must stay paired as the constructors set them.
 */
package com.weldanor.utils.db.embeded;

import android.content.Context;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallations$$ExternalSyntheticLambda0;
import com.google.firebase.installations.local.AutoValue_PersistedInstallationEntry;
import com.google.firebase.installations.local.PersistedInstallation;
import com.google.firebase.installations.local.PersistedInstallationEntry;
import com.weldanor.utils.db.UpdateUtils;
import com.weldanor.utils.user_interface.NavigateActivity;
import com.weldanor.utils.user_interface.NavigationDrawerFragment;

import java.util.Objects;

import draralia.nis.NiSState;

import pl.draralia.standardandscales.R;

public final class DataBaseRunnable implements Runnable {
    public final int classId;
    public final Object target;

    public DataBaseRunnable(Context context) {
        this.classId = 0;
        this.target = context;
    }

    public DataBaseRunnable(FirebaseInstallations installations) {
        this.classId = 1;
        this.target = installations;
    }

    public DataBaseRunnable(NavigateActivity activity) {
        this.classId = 2;
        this.target = activity;
    }

    public DataBaseRunnable(NavigationDrawerFragment fragment) {
        this.classId = 3;
        this.target = fragment;
    }

    @Override
    public final void run() {
        PersistedInstallationEntry registered;
        switch (this.classId) {
            case 0:
                Context context = (Context) this.target;
                Toast.makeText(context, context.getString(R.string.netConnectTimeout), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                FirebaseInstallations firebaseInstallations = (FirebaseInstallations) this.target;
                Object generateFidLock = FirebaseInstallations.lockGenerateFid;
                Objects.requireNonNull(firebaseInstallations);
                // The persisted entry is read and written under the static generateFid lock. The
                // object from NiSState.acquire is released in finally, even when reading throws.
                synchronized (generateFidLock) {
                    FirebaseApp firebaseApp = firebaseInstallations.firebaseApp;
                    firebaseApp.checkNotDeleted();
                    NiSState lock = NiSState.acquire(firebaseApp.applicationContext, "generatefid.lock");
                    try {
                        registered = firebaseInstallations.persistedInstallation.readPersistedInstallationEntryValue();
                        // Only an entry without an ID gets one. The builder copies the entry, sets
                        // the new ID, marks it unregistered and saves it back.
                        if (registered.isNotGenerated()) {
                            String fid = firebaseInstallations.readExistingIidOrCreateFid(registered);
                            PersistedInstallation persistedInstallation = firebaseInstallations.persistedInstallation;
                            AutoValue_PersistedInstallationEntry.Builder builder = (AutoValue_PersistedInstallationEntry.Builder) registered.toBuilder();
                            builder.firebaseInstallationId = fid;
                            builder.setRegistrationStatus(PersistedInstallation.RegistrationStatus.UNREGISTERED);
                            registered = builder.build();
                            persistedInstallation.insertOrUpdatePersistedInstallationEntry(registered);
                        }
                    } finally {
                        if (lock != null) {
                            lock.releaseAndClose();
                        }
                    }
                }
                // Once the locks are released, the state is reported with the entry, and a further
                // step is queued on the network executor with false.
                firebaseInstallations.triggerOnStateReached(registered);
                firebaseInstallations.networkExecutor.execute(new FirebaseInstallations$$ExternalSyntheticLambda0(firebaseInstallations, false));
                return;
            case 2:
                NavigateActivity navigateActivity = (NavigateActivity) this.target;
                UpdateUtils.Application app = UpdateUtils.Application.fromContext(navigateActivity.getApplicationContext());
                // WEZ_DAWKE is left out of the reopen.
                if (app != UpdateUtils.Application.WEZ_DAWKE) {
                    Context applicationContext = navigateActivity.getApplicationContext();
                    // getInstance first reopens a closed or missing instance. The field is then
                    // cleared without the class lock, so the second getInstance call opens a fresh
                    // one from the current file.
                    Objects.requireNonNull(DataBase.getInstance(applicationContext));
                    DataBase.instance = null;
                    DataBase.getInstance(applicationContext);
                }
                return;
            default:
                ((NavigationDrawerFragment) this.target).mDrawerToggle.syncState();
                return;
        }
    }
}

/*
 * Mutator that builds a fresh settings message carrying this object's enabled flag and priority
 * and stores it into the root config builder passed to mutate.
 */
package app.graphics;

import com.google.android.gms.internal.ads.h2_2;

import app.dispatch.ProtoMutator;
import app.dispatch.RootBuilder;
import app.dispatch.RootConfig;
import app.dispatch.SettingsBuilder;
import app.dispatch.SettingsMessage;

public class SettingsApplier implements ProtoMutator {
    public int priority;
    public boolean enabled;

    public SettingsApplier(boolean enabled, int priority) {
        this.enabled = enabled;
        this.priority = priority;
    }

    @Override
    public void mutate(RootBuilder rootBuilder) {
        boolean isEnabled = this.enabled;
        int priorityValue = this.priority;
        int adsValue = h2_2.p0;
        SettingsBuilder settingsBuilder = SettingsMessage.newBuilder();
        // The enabled field is written only when it differs from the new builder's current value.
        if (((SettingsMessage) settingsBuilder.message).isEnabled() != isEnabled) {
            // Before each write a dirty builder is made mutable via ensureMutable and its flag is
            // cleared, so later writes in the same pass skip that step.
            if (settingsBuilder.dirty) {
                settingsBuilder.ensureMutable();
                settingsBuilder.dirty = false;
            }
            SettingsMessage.setEnabled((SettingsMessage) settingsBuilder.message, isEnabled);
        }
        if (settingsBuilder.dirty) {
            settingsBuilder.ensureMutable();
            settingsBuilder.dirty = false;
        }
        SettingsMessage.setPriority((SettingsMessage) settingsBuilder.message, priorityValue);
        SettingsMessage settingsMessage = (SettingsMessage) settingsBuilder.build();
        if (rootBuilder.dirty) {
            rootBuilder.ensureMutable();
            rootBuilder.dirty = false;
        }
        RootConfig.setSettings(rootBuilder.message, settingsMessage);
    }

    /**
     * Defaults to disabled with priority 0.
     */
    public SettingsApplier() {
        this.priority = 0;
        this.enabled = false;
    }
}

/*
 * Collects analytics report messages, decides when to send them, and posts signed, serialized
 * envelopes to a list of endpoints. The constructor wires a message store, session tracker, client
 * config and network manager, and picks a report policy from settings cached once per process.
 * send and enqueue add messages. send may call uploadReports at once or spill to disk through
 * flush. uploadReports either resends an envelope left in the pending file or builds a new one
 * from the cached envelope plus stored messages. It then tries each endpoint until one answers,
 * and on no answer saves the envelope as pending for the next attempt.
 */
package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import app.crypto.AgentHolder;
import app.crypto.BatchPolicy;
import app.crypto.Endpoints;
import app.crypto.ImmediatePolicy;
import app.crypto.IntervalPolicy;
import app.crypto.ReportConfig;
import app.crypto.ReportPolicy;
import app.crypto.StartupPolicy;
import app.crypto.WifiPolicy;
import app.prefs.PreferenceHelper;
import app.session.SessionTracker;

public final class EnvelopeUploader implements ReportSender {

    /**
     * Shared with policy as its client, so the HTTP timing, counters and activatedAt written
     * during upload are the same values send reads to spot first activation.
     */
    public ClientConfig stats = null;

    /**
     * Decides, per message, whether send should upload now; chosen once in the constructor from
     * the cached policy mode.
     */
    public ReportPolicy fwdCheck = null;

    /**
     * Holds messages not yet uploaded; every add to its list is made under a lock on the store
     * itself.
     */
    public MessageStore store = null;

    public SessionTracker tracker = null;

    public NetworkStateManager policy = null;

    public AgentHolder agent = null;

    public Context context;

    public EnvelopeUploader(Context ctx) {
        context = ctx;
        store = new MessageStore(ctx);
        tracker = TrackerHolder.get(ctx);
        stats = new ClientConfig(ctx);
        policy = new NetworkStateManager(ctx);
        // Must happen before any upload, because uploadReports updates timing and success state
        // only through policy.client and skips those updates when it is null.
        policy.client = stats;
        AgentHolder.init(ctx);
        agent = AgentHolder.instance;

        Context c = context;
        // ReportConfig.policyCache is static, so settings are read only by the first uploader
        // built in the process and reused by later ones.
        if (ReportConfig.policyCache == null) {
            AgentHolder.init(c);
            // 获取本地配置的上传策略
            SharedPreferences sharedPreferences = AgentHolder.appContext.getSharedPreferences(
                    "mobclick_agent_online_setting_" + AgentHolder.appKey, 0);
            int[] policyConfig = new int[2];
            // A server-sent policy, stored under the net keys, wins over the local one whenever
            // its mode key is present (any value other than -1). Otherwise the local keys are
            // used, defaulting to mode 1 with interval 0. The stored interval is a long cut down
            // to int.
            if (sharedPreferences.getInt("umeng_net_report_policy",
                    -1) != -1) {
                policyConfig[0] = sharedPreferences.getInt("umeng_net_report_policy", 1);
                policyConfig[1] = (int) sharedPreferences.getLong("umeng_net_report_interval", 0L);
            } else {
                policyConfig[0] = sharedPreferences.getInt("umeng_local_report_policy", 1);
                policyConfig[1] = (int) sharedPreferences.getLong("umeng_local_report_interval", 0L);
            }
            ReportConfig.policyCache = policyConfig;
        }

        int[] cachedPolicy = ReportConfig.policyCache;
        int policyMode = cachedPolicy[0]; // 策略模式
        int policyValue = cachedPolicy[1]; // 策略内容
        // Maps the mode to a policy. 0 gives ReportPolicy(0), 1 immediate, 4 startup, 5 Wi-Fi, 6
        // interval using the stored value, and 7 batch using the stored value. Any other mode,
        // such as 2 or 3, falls back to immediate.
        if (policyMode == 0) {
            fwdCheck = new ReportPolicy(0);
        } else {
            if (policyMode == 1) {
                fwdCheck = new ImmediatePolicy();
            } else if (policyMode == 4) {
                fwdCheck = new StartupPolicy(stats);
            } else if (policyMode != 5) {
                if (policyMode == 6) {
                    fwdCheck = new IntervalPolicy(stats, policyValue);
                } else if (policyMode != 7) {
                    fwdCheck = new ImmediatePolicy();
                } else {
                    fwdCheck = new BatchPolicy(store, policyValue);
                }
            } else {
                fwdCheck = new WifiPolicy(c);
            }
        }
    }

    @Override
    public void flush() {
        // With no stored messages nothing is written, even if a cached envelope exists.
        if (store.size() <= 0) {
            return;
        }

        try {
            // buildPayload merges stored messages into the cached envelope, so writing the result
            // back to the cache file keeps earlier and new messages together for the next build.
            byte[] buildPayload = buildPayload();
            if (buildPayload != null) {
                String cacheFileName = agent.getCacheFileName();
                try {
                    DeviceInfoUtil.writeFile(new File(AgentHolder.appContext.getFilesDir(), cacheFileName), buildPayload);
                } catch (Exception e) {
                    e.getMessage();
                }
            }
        } catch (Throwable th) {
            // Out of memory resets the agent holder, dropping its state; other throwables are only
            // printed.
            if (th instanceof OutOfMemoryError) {
                agent.reset();
            }
            th.printStackTrace();
        }
    }

    @Override
    public void send(ReportMessage reportMessage) {
        if (reportMessage != null) {
            MessageStore messageStore = store;
            synchronized (messageStore) {
                // Added under the store lock, the same lock enqueue and the pending-report update
                // use.
                messageStore.messages.add(reportMessage);
            }
        }
        // Check whether to trigger an upload.
        boolean isPriority = reportMessage instanceof PriorityMessage;
        // Starts as true, so if the connectivity lookup throws, the upload decision proceeds as
        // though online.
        boolean connected = true;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo();
            connected = activeNetworkInfo != null ? activeNetworkInfo.isConnectedOrConnecting() : false;
        } catch (Exception e) {
        }

        // activatedAt is set only after a successful HTTP response, so until the first success
        // every send with a connection triggers an upload regardless of policy.
        boolean firstActivation = stats.activatedAt == 0L;
        // If this is the first activation -> report immediately.
        if (connected && (firstActivation || fwdCheck.shouldReport(isPriority))) {
            try {
                // On first activation a pending report is attached to the store. Its time is now
                // on a first launch, otherwise the recorded launch time.
                if (stats.activatedAt == 0L) {
                    MessageStore messageStore2 = store;
                    Object obj = PendingReport.LOCK;
                    ClientConfig config = stats;
                    long currentTimeMillis = config.isFirstLaunch() ? System.currentTimeMillis() : config.launchTime;
                    PendingReport pendingReport = new PendingReport();
                    pendingReport.time = currentTimeMillis;
                    pendingReport.setHasTime(true);
                    synchronized (messageStore2) {
                        messageStore2.pending = pendingReport;
                    }
                }
                uploadReports();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        } else if (store.size() > 10) {
            flush();
        }
    }

    @Override
    public void enqueue(ReportMessage reportMessage) {
        MessageStore messageStore = store;
        synchronized (messageStore) {
            messageStore.messages.add(reportMessage);
        }
    }

    /**
     * Decodes bytes from loadCachedEnvelope into a PayloadMessage. Any exception yields null,
     * which buildPayload treats the same as having no cached envelope.
     */
    public final PayloadMessage parseEnvelope(byte[] bArr) {
        try {
            PayloadMessage payloadMessage = new PayloadMessage();
            ByteBufferStream byteBufferStream = new ByteBufferStream();
            MessageWriter messageReader = new MessageWriter(byteBufferStream, -1L);
            try {
                int length = bArr.length;
                // The stream reads the whole array, from offset 0 up to its length. The finally
                // block drops the array reference even when decoding fails.
                byteBufferStream.buffer = bArr;
                byteBufferStream.offset = 0;
                byteBufferStream.limit = length + 0;
                payloadMessage.mergeFrom(messageReader);
            } finally {
                byteBufferStream.buffer = null;
                messageReader.finish();
            }
            return payloadMessage;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when no channel is configured, when neither a cached envelope nor stored
     * messages exist, or when loading fails. Otherwise it returns the serialized merge of the
     * cached envelope and store contents. A serialization failure also leaves the result null.
     */
    public byte[] buildPayload() {
        PayloadMessage payloadMessage;
        byte[] bArr = null;
        try {
            if (TextUtils.isEmpty(ReportConfig.getChannel(context))) {
                return null;
            }
            AgentHolder.init(context);
            byte[] env = AgentHolder.instance.loadCachedEnvelope();
            if (env == null) {
                payloadMessage = null;
            } else {
                payloadMessage = parseEnvelope(env);
            }
            // A cached envelope alone is enough to proceed even with an empty store. Only when
            // both are missing is there nothing to send.
            if (payloadMessage == null && store.size() == 0) {
                return null;
            }
            if (payloadMessage == null) {
                payloadMessage = new PayloadMessage();
            }
            // store has reported messages.
            store.addPayload(payloadMessage);
        } catch (Exception e) {
            // Any failure while loading or merging deletes the header and cached-envelope files
            // for this app key, discarding what could not be read instead of retrying it.
            AgentHolder.init(context);
            AgentHolder.appContext.deleteFile("mobclick_agent_header_" + AgentHolder.appKey);
            AgentHolder.appContext.deleteFile("mobclick_agent_cached_" + AgentHolder.appKey
                    + AppInfoUtil.getSuffix(AgentHolder.appContext));
            return null;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            OutputBuffer outputBuffer = new OutputBuffer(byteArrayOutputStream);
            MessageWriter messageWriter = new MessageWriter(outputBuffer, -1L);
            byteArrayOutputStream.reset();
            payloadMessage.writeTo(messageWriter);
            bArr = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
        }
        return bArr;
    }

    /**
     * Sends one envelope. A non-empty pending file is resent byte for byte. Otherwise a new
     * envelope is built, signed and serialized. Endpoints are tried in order until one returns 200
     * with a body. The response then decides whether state is cleared (accepted or rejected) or
     * the envelope is kept as pending (no response).
     */
    public final void uploadReports() {
        AgentHolder.init(context);
        AgentHolder holder = AgentHolder.instance;
        String pendingFileName = holder.getPendingFileName();
        File file = new File(AgentHolder.appContext.getFilesDir(), pendingFileName);
        boolean hasPending;
        // An empty pending file counts as absent, so a new envelope is built instead.
        if (file.exists() && file.length() > 0L) {
            hasPending = true;
        } else {
            hasPending = false;
        }
        byte[] payload;
        if (hasPending) {
            // Resend the envelope left over from an earlier attempt.
            String fileName = holder.getPendingFileName();
            File pendingFile = new File(AgentHolder.appContext.getFilesDir(), fileName);
            payload = null;
            try {
                if (pendingFile.exists() && pendingFile.length() > 0L) {
                    InputStream inputStream = null;
                    try {
                        inputStream = AgentHolder.appContext.openFileInput(fileName);
                        payload = DeviceInfoUtil.readStream(inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                pendingFile.delete();
                e.printStackTrace();
            }
            // If the pending file could not be read, nothing is sent and the file is left for the
            // next call, unless an outer failure already deleted it.
            if (payload == null) {
                return;
            }
        } else {
            // Record version changes of the tracked apps.
            SessionTracker sessionTracker = tracker;
            long currentTimeMillis = System.currentTimeMillis();
            // Version checks run at most once per checkInterval. lastCheckTime is updated after
            // each check whether or not anything changed.
            if (currentTimeMillis - sessionTracker.lastCheckTime >= sessionTracker.checkInterval) {
                boolean changed = false;
                for (TrackedApp trackedApp : (Set<TrackedApp>) sessionTracker.trackedApps) {
                    if (trackedApp.isActive()) {
                        VersionInfo versionInfo = trackedApp.versionInfo;
                        String oldVersion;
                        if (versionInfo == null) {
                            oldVersion = null;
                        } else {
                            oldVersion = versionInfo.version;
                        }
                        int changeCount = versionInfo == null ? 0 : versionInfo.changeCount;
                        String currentVersion = trackedApp.getVersion();
                        String newVersion;
                        // A version that is null, blank after trimming, "0" or "unknown" in any
                        // case is treated as missing, so no change is recorded.
                        if (currentVersion == null || (newVersion = currentVersion.trim()).length() == 0 || "0".equals(newVersion)
                                || "unknown".equals(newVersion.toLowerCase(Locale.US))) {
                            newVersion = null;
                        }
                        // Only a real change from the last recorded version creates a history
                        // entry. For example, stored "1.2" with current " 1.3 " becomes "1.3", and
                        // changeCount goes from 2 to 3.
                        if (newVersion == null || newVersion.equals(oldVersion)) {
                            continue;
                        }
                        if (versionInfo == null) {
                            versionInfo = new VersionInfo();
                        }
                        versionInfo.version = newVersion;
                        versionInfo.updatedAt = System.currentTimeMillis();
                        versionInfo.setHasUpdatedAt(true);
                        versionInfo.changeCount = changeCount + 1;
                        versionInfo.setHasChangeCount(true);
                        VersionChange versionChange = new VersionChange();
                        versionChange.appName = trackedApp.name;
                        versionChange.newVersion = newVersion;
                        versionChange.oldVersion = oldVersion;
                        versionChange.changedAt = versionInfo.updatedAt;
                        versionChange.setHasChangedAt(true);
                        if (trackedApp.versions == null) {
                            trackedApp.versions = new ArrayList<>(2);
                        }
                        trackedApp.versions.add(versionChange);
                        // The history keeps the newest 10 entries; the 11th add drops the oldest
                        // at index 0.
                        if (trackedApp.versions.size() > 10) {
                            trackedApp.versions.remove(0);
                        }
                        trackedApp.versionInfo = versionInfo;
                    }
                    changed = true;
                }
                if (changed) {
                    // Saves the tracker so recorded versions survive a restart; on a successful
                    // upload the histories are cleared again below.
                    sessionTracker.syncStore();
                    TrackerStore trackerStore = (TrackerStore) sessionTracker.trackerStore;
                    if (trackerStore != null) {
                        sessionTracker.saveStore(trackerStore);
                    }
                }
                sessionTracker.lastCheckTime = currentTimeMillis;
            }
            // A null payload means there is nothing to send, or loading failed, so no request is
            // made.
            byte[] envelopeSource = buildPayload();
            if (envelopeSource == null) {
                return;
            }
            Context context2 = context;
            String channel = ReportConfig.getChannel(context2);
            Serial serial;
            try {
                String versionName = AppInfoUtil.getVersionName(context2);
                String appId = AppInfoUtil.getAppId(context2);
                SharedPreferences sharedPreferences = context2.getSharedPreferences("umeng_general_config", 0);
                String string = sharedPreferences.getString("signature", null);
                // The serial starts at 1. Each signing stores serial + 1 and the new signature, so
                // the next envelope continues the chain from this one.
                int serialNumber = sharedPreferences.getInt("serial", 1);
                serial = new Serial(envelopeSource, channel, (appId + versionName).getBytes());
                serial.signature = Serial.decode(string);
                serial.serial = serialNumber;
                serial.sign();
                sharedPreferences.edit().putInt("serial", serialNumber + 1).putString("signature", Serial.encode(serial.signature)).commit();
            } catch (Exception e) {
                e.printStackTrace();
                serial = null;
                try {
                    // If signing fails, the unsigned payload goes back to the cache file so the
                    // messages are not lost, and nothing is sent.
                    DeviceInfoUtil.writeFile(new File(AgentHolder.appContext.getFilesDir(), holder.getCacheFileName()), envelopeSource);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                return;
            }

            EnvelopeMessage envelopeMessage = new EnvelopeMessage();
            envelopeMessage.version = "1.0";
            envelopeMessage.address = serial.address;
            envelopeMessage.signature = Serial.encode(serial.signature);
            envelopeMessage.serialNum = serial.serial;
            envelopeMessage.setHasSerialNum(true);
            envelopeMessage.timestamp = serial.timestamp;
            envelopeMessage.setHasTimestamp(true);
            envelopeMessage.length = serial.length;
            envelopeMessage.setHasLength(true);
            byte[] entity = serial.entity;
            envelopeMessage.entity = entity == null ? null : ByteBuffer.wrap(entity);
            envelopeMessage.guid = Serial.encode(serial.guid);
            envelopeMessage.checksum = Serial.encode(serial.checksum);
            byte[] encoded;
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                OutputBuffer outputBuffer = new OutputBuffer(byteArrayOutputStream);
                MessageWriter messageWriter = new MessageWriter(outputBuffer, -1L);
                byteArrayOutputStream.reset();
                envelopeMessage.writeTo(messageWriter);
                encoded = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                encoded = null;
            }
            // Called once the envelope bytes exist, since the messages are now in payload; if the
            // send gets no response, payload is kept as the pending file.
            holder.reset();
            payload = encoded;
        }
        NetworkStateManager networkStateManager = this.policy;

        byte[] response = null;
        int tries = 0;
        // Each endpoint gets a fresh client with a 10 s connect timeout and a 30 s read timeout.
        // The loop stops at the first endpoint that returns data. With an empty endpoint list,
        // response stays null and the no-response path runs.
        while (tries < Endpoints.urls.length) {
            String url = Endpoints.urls[tries];
            HttpPost httpPost = new HttpPost(url);
            BasicHttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 10000);
            HttpConnectionParams.setSoTimeout(basicHttpParams, 30000);
            DefaultHttpClient defaultHttpClient = new DefaultHttpClient(basicHttpParams);
            httpPost.addHeader("X-Umeng-Sdk", networkStateManager.userAgent);
            // 定制化enveloper消息头
            httpPost.addHeader("Msg-Type",
                    "envelope");
            response = null;
            try {
                // When the network manager reports a WAP-style connection, requests go through a
                // fixed proxy host on port 80.
                if (networkStateManager.isWapProxy()) {
                    // Route through the carrier WAP proxy.
                    defaultHttpClient.getParams().setParameter("http.route.default-proxy", new HttpHost("10.0.0.172", 80));
                }
                httpPost.setEntity(new InputStreamEntity(new ByteArrayInputStream(payload), (long) payload.length));
                ClientConfig startConfig = networkStateManager.client;
                if (startConfig != null) {
                    // The start time is stored before executing, so the duration, and on success
                    // activatedAt, come from this request's start time.
                    startConfig.requestStartedAt = System.currentTimeMillis();
                }
                HttpResponse execute = defaultHttpClient.execute(httpPost);
                ClientConfig durationConfig = networkStateManager.client;
                if (durationConfig != null) {
                    durationConfig.lastDurationMs = (int) (System.currentTimeMillis() - durationConfig.requestStartedAt);
                }
                execute.getStatusLine().getStatusCode();
                // Only status 200 with a body yields a response. Any other status, or a 200
                // without an entity, counts as a failure and moves on to the next endpoint.
                if (execute.getStatusLine().getStatusCode() == 200) {
                    HttpEntity entity = execute.getEntity();
                    if (entity != null) {
                        InputStream content = entity.getContent();
                        try {
                            response = DeviceInfoUtil.readStream(content);
                        } finally {
                            if (content != null) {
                                try {
                                    content.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
            } catch (ClientProtocolException e) {
                response = null;
            } catch (IOException e) {
                response = null;
            } finally {
                // Runs after every attempt, success or not, because a new client is created on
                // each pass.
                defaultHttpClient.getConnectionManager().shutdown();
            }
            if (response == null) {
                ClientConfig failureConfig = networkStateManager.client;
                if (failureConfig != null) {
                    failureConfig.failureCount++;
                }
                tries++;
                continue;
            }
            ClientConfig successConfig = networkStateManager.client;
            if (successConfig != null) {
                successConfig.successCount++;
                // Setting activatedAt marks the client as activated, so later sends follow the
                // report policy instead of forcing an upload.
                successConfig.activatedAt = successConfig.requestStartedAt;
            }
            break;
        }

        // 1: no response, 2: accepted, 3: rejected
        int result;
        if (response == null) {
            result = 1;
        } else {
            ResponseMessage responseMessage = new ResponseMessage();
            ByteBufferStream byteBufferStream = new ByteBufferStream();
            MessageReader messageReader = new MessageReader(byteBufferStream, false, true);
            try {
                try {
                    int length = response.length;
                    byteBufferStream.buffer = response;
                    byteBufferStream.offset = 0;
                    byteBufferStream.limit = length + 0;
                    responseMessage.mergeFrom(messageReader);
                } finally {
                    byteBufferStream.buffer = null;
                }
                // Status 1 means accepted: the server's payload updates the network state and is
                // saved before the result is chosen.
                if (responseMessage.status == 1) {
                    networkStateManager.networkState.applyPayload(responseMessage.payload);
                    networkStateManager.networkState.persist();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (responseMessage.status == 1) {
                result = 2;
            } else {
                result = 3;
            }
        }
        if (result != 1) {
            if (result == 2) {
                // The first accepted upload after a first launch records the first activation
                // time.
                if (stats.isFirstLaunch()) {
                    PreferenceHelper.getPreferences(stats.context).edit()
                            .putLong("first_activate_time", System.currentTimeMillis()).commit();
                }
                // 成功后清除已上报的版本变化
                SessionTracker sessionTracker = tracker;
                boolean cleared = false;
                // Version histories of active apps have now been sent, so they are dropped. The
                // tracker store is saved only if at least one list was cleared.
                for (TrackedApp trackedApp : (Set<TrackedApp>) sessionTracker.trackedApps) {
                    if (!trackedApp.isActive()) {
                        continue;
                    }
                    List<VersionChange> list = trackedApp.versions;
                    if (list != null && !list.isEmpty()) {
                        trackedApp.versions = null;
                        cleared = true;
                    }
                }
                if (cleared) {
                    TrackerStore trackerStore = (TrackerStore) sessionTracker.trackerStore;
                    if (trackerStore != null) {
                        trackerStore.setDirty(false);
                        sessionTracker.saveStore(trackerStore);
                    }
                }
                // Both accepted and rejected results end the attempt and delete a resent pending
                // file, so a rejected envelope is not retried.
                stats.finishAttempt();
                if (hasPending) {
                    AgentHolder.appContext.deleteFile(holder.getPendingFileName());
                }
            } else if (result == 3) {
                stats.finishAttempt();
                if (hasPending) {
                    AgentHolder.appContext.deleteFile(holder.getPendingFileName());
                }
            }
        } else if (!hasPending) {
            try {
                DeviceInfoUtil.writeFile(new File(AgentHolder.appContext.getFilesDir(), holder.getPendingFileName()), payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

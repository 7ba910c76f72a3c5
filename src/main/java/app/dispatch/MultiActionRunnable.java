/*
 * Runs one short job chosen by kind, with target and argument cast to the types that case needs,
 * so a mismatch fails with ClassCastException when run. Several jobs block on Tasks.await and
 * report through a TaskCompletionSource passed in, setting a result on success and the caught
 * exception on failure, so those jobs can't run on the main thread. The jobs cover Firestore
 * instance shutdown and client actions, local-store reference bookkeeping, stream close and
 * reachability handling, executor wrappers, and messaging topic, permission and token-deletion
 * requests. Kinds 0 to 17 have their own cases, and any other value deletes the messaging token.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.profileinstaller.ProfileInstallerInitializer;

import appcontext.ContextHolder;

import callbacks.MultiCallback;

import clientapi.ClientProvider;
import clientapi.SyncListener;

import collection.ImmutableSortedSet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.Store;

import common.Assert;
import common.Status;

import compat.ActivityPermissions;

import continuations.MultiContinuation;

import core.AsyncEventListener;
import core.ClientAction;
import core.FirestoreClient;
import core.OnlineState;

import embedding.HostActivity;

import events.Event;
import events.EventSubscriber;

import execution.ReportingExecutor;

import firestoreplugin.FirestorePlugin;
import firestoreplugin.InstanceState;
import firestoreplugin.Messages;
import firestoreplugin.ReplyWrapper;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.Objects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import local.KeyReference;
import local.LocalStore;
import local.LocalViewChanges;
import local.SqlitePersistence;
import local.TargetData;

import messagingplugin.MessagingPlugin;
import messagingplugin.PermissionManager;

import messagingrpc.RpcClient;
import messagingrpc.SenderMetadata;

import model.DocumentKey;
import model.SnapshotVersion;

import pluginsupport.ErrorReplies;

import references.ReferenceSet;

import remote.AbstractStream;
import remote.OnlineStateTracker;
import remote.Reachability;
import remote.RemoteStore;
import remote.StreamEventHandler;
import remote.StreamState;

import streaming.EventStreams;

import transport.StreamCall;

import util.GatedExecutor;
import util.Logger;

/** Runs one of several small tasks on a target and an argument; {@code kind} selects the task. */
public final class MultiActionRunnable implements Runnable {
    public final int kind;
    public final Object argument;
    public final Object target;

    public MultiActionRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Terminates every registered instance one at a time while holding the instances lock, then
     * removes the plugin's event listeners and completes the source with null. The first failure
     * leaves the loop, skips listener removal and goes to setException, so instances not yet
     * reached stay registered.
     */
    private void terminateAllInstances() {
        FirestorePlugin plugin = (FirestorePlugin) this.target;
        TaskCompletionSource completionSource = (TaskCompletionSource) this.argument;
        HashMap<FirebaseFirestore, InstanceState> instances = FirestorePlugin.instances;
        try {
            synchronized (instances) {
                // destroyInstance removes the entry from instances, so the loop walks a copy.
                for (Map.Entry<FirebaseFirestore, InstanceState> entry : new ArrayList<>(instances.entrySet())) {
                    FirebaseFirestore firestore = entry.getKey();
                    // Blocks until this instance has terminated before it is destroyed.
                    Tasks.await(firestore.terminate());
                    FirestorePlugin.destroyInstance(firestore);
                }
            }
            plugin.removeEventListeners();
            completionSource.setResult(null);
        } catch (Exception e) {
            completionSource.setException(e);
        }
    }

    /**
     * Enqueues client action kind 1 on the client's async queue, waits for it, and replies with
     * the wrapper's result list; any exception from configuring, checking or awaiting is sent back
     * through ErrorReplies instead.
     */
    private void runClientActionAndReply() {
        Messages.AppParams appParams = (Messages.AppParams) this.target;
        ReplyWrapper wrapper = (ReplyWrapper) this.argument;
        try {
            ClientProvider clientProvider = FirestorePlugin.getFirestore(appParams).clientProvider;
            Task<Void> task;
            // Configuration, the termination check and the enqueue happen under the provider's
            // lock, while the wait happens after the lock is released.
            synchronized (clientProvider) {
                clientProvider.ensureConfigured();
                FirestoreClient client = clientProvider.client;
                client.verifyNotTerminated();
                ClientAction action = new ClientAction(client, 1);
                task = client.asyncQueue.enqueue(action);
            }
            Tasks.await(task);
            ArrayList result = wrapper.result;
            // Null is inserted at index 0 and earlier entries shift up, so a list [a] is sent as
            // [null, a].
            result.add(0, null);
            wrapper.reply.send(result);
        } catch (Exception e) {
            ErrorReplies.sendError(wrapper, e);
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) this.target;
                Context context = (Context) this.argument;
                // getClass() is called only so that a null target throws NullPointerException
                // before anything is scheduled.
                profileInstallerInitializer.getClass();
                // From API 28 the main-looper handler is an async one; below that a plain Handler
                // is used.
                Handler handler = (Build.VERSION.SDK_INT >= 28) ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Posts ActionRunnable kind 0 with the context after 5000 ms plus a random 0 to
                // 999 ms, so the delay falls between 5000 and 5999 ms.
                handler.postDelayed(new ActionRunnable(context, 0), new Random().nextInt(1000) + 5000);
                return;
            // The target is a map entry, and only its key, the subscriber, receives the event.
            case 1:
                ((EventSubscriber) ((Map.Entry) this.target).getKey()).onEvent((Event) this.argument);
                return;
            case 2:
                // An exception from the wrapped runnable is reported to the outer executor and
                // then rethrown, so it still reaches the calling thread; throwables that are not
                // exceptions skip the report.
                Runnable runnable = (Runnable) this.target;
                try {
                    runnable.run();
                    return;
                } catch (Exception e) {
                    ((ReportingExecutor.ReportingRunnable) this.argument).outer.reportFailure(e);
                    throw e;
                }
            case 3:
                FirebaseFirestore firestore = (FirebaseFirestore) this.target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.argument;
                try {
                    // Only FirebaseFirestoreException is caught and routed to the completion
                    // source; any other exception propagates out of run().
                    SqlitePersistence.clearPersistence(firestore.context, firestore.databaseId, firestore.persistenceKey);
                    taskCompletionSource.setResult(null);
                    return;
                } catch (FirebaseFirestoreException e) {
                    taskCompletionSource.setException(e);
                    return;
                }
            // Removes the listener from the in-sync listeners; adding one in case 5 also sends it
            // an immediate event with null arguments.
            case 4:
                ((FirestoreClient) this.target).eventManager.inSyncListeners.remove((SyncListener) this.argument);
                return;
            case 5:
                ((FirestoreClient) this.target).eventManager.inSyncListeners.add((AsyncEventListener) this.argument);
                ((AsyncEventListener) this.argument).onEvent(null, null);
                return;
            case 6:
                // For each view change, references for added keys are inserted, then removed keys
                // are released in the persistence reference delegate before their local references
                // are dropped, and views not from cache also record their snapshot version.
                LocalStore localStore = (LocalStore) this.target;
                for (LocalViewChanges viewChanges : (ArrayList<LocalViewChanges>) this.argument) {
                    int targetId = viewChanges.targetId;
                    for (DocumentKey addedKey : viewChanges.added) {
                        ReferenceSet references = localStore.localViewReferences;
                        KeyReference addedReference = new KeyReference(addedKey, targetId);
                        // ImmutableSortedSet insert returns a new set that is assigned back, and
                        // byKey and byTarget are updated together so they hold the same
                        // references.
                        references.byKey = references.byKey.insert(addedReference);
                        references.byTarget = references.byTarget.insert(addedReference);
                    }
                    ImmutableSortedSet<DocumentKey> removedKeys = viewChanges.removed;
                    // Delegate removal runs for every removed key before any local reference for
                    // those keys is dropped.
                    for (DocumentKey removedKey : removedKeys) {
                        localStore.persistence.getReferenceDelegate().removeReference(removedKey);
                    }
                    for (DocumentKey removedKey : removedKeys) {
                        ReferenceSet references = localStore.localViewReferences;
                        KeyReference removedReference = new KeyReference(removedKey, targetId);
                        references.byKey = references.byKey.remove(removedReference);
                        references.byTarget = references.byTarget.remove(removedReference);
                    }
                    if (!viewChanges.fromCache) {
                        SparseArray<TargetData> targetDataById = localStore.targetDataById;
                        TargetData targetData = targetDataById.get(targetId);
                        // A target id missing from targetDataById fails this assertion rather than
                        // causing a null dereference below.
                        Assert.hardAssert("Can't set limbo-free snapshot version for unknown target: %s", targetData != null, targetId);
                        SnapshotVersion snapshotVersion = targetData.snapshotVersion;
                        // Copies the target data with the current snapshot version in both version
                        // positions; the assertion message calls this the limbo-free snapshot
                        // version.
                        TargetData updatedTargetData = new TargetData(targetData.target, targetData.targetId, targetData.sequenceNumber, targetData.purpose, snapshotVersion, snapshotVersion, targetData.resumeToken, targetData.expectedCount);
                        targetDataById.put(targetId, updatedTargetData);
                        // The updated data is written to the target cache only when
                        // shouldPersistTargetData approves the change; otherwise it stays in
                        // memory only.
                        if (LocalStore.shouldPersistTargetData(targetData, updatedTargetData, null)) {
                            localStore.targetCache.updateTargetData(updatedTargetData);
                        }
                    }
                }
                return;
            case 7:
                AbstractStream.CloseCallback closeCallback = (AbstractStream.CloseCallback) this.target;
                Status status = (Status) this.argument;
                // An OK status is logged at debug level and anything else as a warning, both
                // tagged with the stream's class name and its identity hash in hex.
                boolean isOk = status.isOk();
                AbstractStream stream = closeCallback.outer;
                if (isOk) {
                    Logger.debug(stream.getClass().getSimpleName(), "(%x) Stream closed.", System.identityHashCode(stream));
                } else {
                    Logger.warn(stream.getClass().getSimpleName(), "(%x) Stream closed with status: %s.", System.identityHashCode(stream), status);
                }
                // Even an OK close moves a started stream to Error with the status, and a stream
                // that isn't started fails the assertion.
                Assert.hardAssert("Can't handle server close on non-started stream!", stream.isStarted());
                stream.close(StreamState.Error, status);
                return;
            case 8:
                StreamEventHandler eventHandler = (StreamEventHandler) this.target;
                StreamCall.Message message = (StreamCall.Message) this.argument;
                eventHandler.handle(message);
                return;
            case 9:
                RemoteStore remoteStore = (RemoteStore) this.target;
                Reachability reachability = (Reachability) this.argument;
                // Streams restart only while the network is enabled and the change is new: not
                // reachable while already ONLINE, nor unreachable while already OFFLINE. For
                // example, REACHABLE while OFFLINE restarts them, and REACHABLE while ONLINE does
                // nothing.
                boolean reachable = reachability.equals(Reachability.REACHABLE);
                OnlineStateTracker onlineStateTracker = remoteStore.onlineStateTracker;
                if ((!reachable || !onlineStateTracker.state.equals(OnlineState.ONLINE)) && ((!reachability.equals(Reachability.UNREACHABLE) || !onlineStateTracker.state.equals(OnlineState.OFFLINE)) && remoteStore.networkEnabled)) {
                    Logger.debug("RemoteStore", "Restarting streams for network reachability change.");
                    // In order, networkEnabled is cleared and the network disabled, the state is
                    // set to UNKNOWN, backoff is inhibited on the watch and write streams, and
                    // then the network is enabled again.
                    remoteStore.networkEnabled = false;
                    remoteStore.disableNetworkInternal();
                    onlineStateTracker.setState(OnlineState.UNKNOWN);
                    remoteStore.watchStream.inhibitBackoff();
                    remoteStore.writeStream.inhibitBackoff();
                    remoteStore.enableNetwork();
                    return;
                }
                return;
            case 10:
                runClientActionAndReply();
                return;
            case 11:
                terminateAllInstances();
                return;
            case 12:
                // The callable's value completes the source; on failure the exception is set on
                // the source and also rethrown wrapped in a RuntimeException.
                TaskCompletionSource callResult = (TaskCompletionSource) this.target;
                Callable callable = (Callable) this.argument;
                try {
                    callResult.setResult(callable.call());
                    return;
                } catch (Exception e) {
                    callResult.setException(e);
                    throw new RuntimeException(e);
                }
            case 13:
                ((GatedExecutor) this.target).getClass();
                // The semaphore permit is released in finally, so it is returned even when the
                // runnable throws.
                try {
                    ((Runnable) this.argument).run();
                } finally {
                    ((GatedExecutor) this.target).semaphore.release();
                }
                return;
            case 14:
                EventStreams.Listener.Emitter emitter = (EventStreams.Listener.Emitter) this.target;
                HashMap event = (HashMap) this.argument;
                // Emits one event map and then finishes the emitter, so this case sends a single
                // event and then ends.
                emitter.emit(event);
                emitter.finish();
                return;
            case 15:
                // Hands the intent and the latch to the background service's static executor to
                // run the Dart callback.
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate((Intent) this.target, (CountDownLatch) this.argument);
                return;
            case 16:
                try {
                    FirebaseMessaging messaging = FirebaseMessaging.getInstance();
                    // A missing topic key makes requireNonNull throw NullPointerException, which
                    // the catch below routes to the source.
                    Object topicValue = ((Map) this.target).get("topic");
                    Objects.requireNonNull(topicValue);
                    String topic = (String) topicValue;
                    // Waits for the topic subscriber, then for continuation kind 16 built with the
                    // topic, before completing with null.
                    Tasks.await(messaging.topicsSubscriberTask.onSuccessTask(new MultiContinuation(topic, 16)));
                    ((TaskCompletionSource) this.argument).setResult(null);
                    return;
                } catch (Exception e) {
                    ((TaskCompletionSource) this.argument).setException(e);
                    return;
                }
            case 17:
                TaskCompletionSource permissionResult = (TaskCompletionSource) this.argument;
                MessagingPlugin messagingPlugin = (MessagingPlugin) this.target;
                HashMap permissionMap = new HashMap<>();
                try {
                    // checkSelfPermission returns 0 for a granted permission, so any other value
                    // starts a request, while an already granted permission completes at once with
                    // authorizationStatus 1.
                    if (ContextHolder.applicationContext.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != 0) {
                        PermissionManager permissionManager = messagingPlugin.permissionManager;
                        HostActivity activity = messagingPlugin.activity;
                        MultiCallback callback = new MultiCallback(5, permissionMap, permissionResult);
                        // Only one request may run at a time; a request in progress or a missing
                        // activity fails the source instead of asking again.
                        if (permissionManager.requestInProgress) {
                            permissionResult.setException(new Exception("A request for permissions is already running, please wait for it to finish before doing another request."));
                        } else if (activity == null) {
                            permissionResult.setException(new Exception("Unable to detect current Android Activity."));
                        } else {
                            // The callback, built with the result map and the source, is stored on
                            // the manager before the request is sent with code 240, and
                            // requestInProgress is then set so later calls are refused.
                            permissionManager.callback = callback;
                            ArrayList<String> permissions = new ArrayList<>();
                            permissions.add("android.permission.POST_NOTIFICATIONS");
                            String[] permissionArray = permissions.toArray(new String[0]);
                            if (!permissionManager.requestInProgress) {
                                ActivityPermissions.requestPermissions(activity, permissionArray, 240);
                                permissionManager.requestInProgress = true;
                            }
                        }
                    } else {
                        permissionMap.put("authorizationStatus", 1);
                        permissionResult.setResult(permissionMap);
                    }
                } catch (Exception e) {
                    permissionResult.setException(e);
                }
                return;
            default:
                // Deletes the messaging token: sends a delete RPC for the default sender with
                // scope *, waits for its response, then removes the stored token entry and
                // completes the source with null.
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.target;
                TaskCompletionSource deleteResult = (TaskCompletionSource) this.argument;
                firebaseMessaging.getClass();
                try {
                    RpcClient rpcClient = firebaseMessaging.gmsRpc;
                    Bundle bundle = new Bundle();
                    bundle.putString("delete", "1");
                    Tasks.await(rpcClient.extractResponse(rpcClient.startRpc(SenderMetadata.getDefaultSenderId(rpcClient.app), "*", bundle)));
                    Store tokenStore = FirebaseMessaging.getStore(firebaseMessaging.context);
                    String subtype = firebaseMessaging.getSubtype();
                    String senderId = SenderMetadata.getDefaultSenderId(firebaseMessaging.firebaseApp);
                    // The token key is removed while holding the store's lock, and commit() writes
                    // the change synchronously before the source completes.
                    synchronized (tokenStore) {
                        String tokenKey = Store.createTokenKey(subtype, senderId);
                        SharedPreferences.Editor editor = tokenStore.store.edit();
                        editor.remove(tokenKey);
                        editor.commit();
                    }
                    deleteResult.setResult(null);
                    return;
                } catch (Exception e) {
                    deleteResult.setException(e);
                    return;
                }
        }
    }
}

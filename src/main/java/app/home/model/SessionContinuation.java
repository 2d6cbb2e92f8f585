/*
 * Its fields keep buildLayers' values, including maps and an iterator, across suspension, and
 * this$0 links back to the owning NordezaLayerMapper.
 */
package app.home.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.functions.Function2;

// Suspend state for NordezaLayerMapper.buildLayers.
public final class SessionContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public NordezaLayerMapper layerMapper;
    public Collection playlist;
    public Object result;
    public int label;
    public Function2 sleepTimer;
    public Map orderComparator;
    public Map resultMap;
    public Collection playbackSession;
    public Iterator regionManager;
    public A7.a_2 lock;
    public final NordezaLayerMapper this$0;

    public SessionContinuation(NordezaLayerMapper nordezaLayerMapper, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = nordezaLayerMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // On resume the result is saved and label gets its sign bit set with its lower bits kept.
        // buildLayers is then re-entered with this frame standing in for the four null arguments.
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.buildLayers(null, null, null, null, this);
    }
}

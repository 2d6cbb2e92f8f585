/*
 * Collector slot of J8.b0. a claims a start index from the owner's C and b releases the slot,
 * clearing the reservation and returning what state.w gives for the freed index.
 */
package app.flow2;

public final class PendingSlotAllocator extends K8.d_2 {
    public long pendingIndex;
    public G8.l_2 reservation;
    @Override
    public final boolean a(K8.b_2 allocator) {
        J8.b0 state = (J8.b0) allocator;
        // a claims only while pendingIndex is negative, and b restores it to -1.
        if (this.pendingIndex >= 0)
            return false;
        long index = state.C;
        // Example: C 12 and D 15 lowers D to 12, while C 12 and D 9 leaves D at 9.
        if (index < state.D) {
            state.D = index;
        }
        this.pendingIndex = index;
        return true;
    }

    @Override
    public final n8.a_2[] b(K8.b_2 allocator) {
        J8.b0 state = (J8.b0) allocator;
        long index = this.pendingIndex;
        this.pendingIndex = -1;
        this.reservation = null;
        return state.w(index);
    }
}

/*
 * Two sharing start strategies chosen by kind. Kind 0 is named Eagerly and returns a J7.O_2
 * holding START. Any other kind is named Lazily and returns a J7.O_2 around a J8.j0_2 block built
 * on the scope.
 */
package app.flow2;

public final class StartedStrategy implements J8.g0_2 {
    public final int kind;
    public StartedStrategy(int i) {
        this.kind = i;
    }
    public final FlowProducer a(K8.F_2 scope) {
        switch (this.kind) {
            case 0:
                J8.e0_2 command = J8.e0_2.START;
                return new J7.O_2(1, command);
            default:
                J8.j0_2 block = new J8.j0_2(scope, null);
                return new J7.O_2(block);
        }
    }
    public final String toString() {
        switch (this.kind) {
            case 0:
                return "SharingStarted.Eagerly";
            default:
                return "SharingStarted.Lazily";
        }
    }
}

// Stand-in for the AndroidX activity-result contracts (the activity AAR needs R classes that only
// an Android Gradle build links). The kind names the contract: 2 starts an IntentSender for a
// result.
package d;

public final class b_2 {
    public final int a;

    public b_2(int kind) {
        this.a = kind;
    }
}

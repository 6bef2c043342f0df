package stub;

// Always throws a NullPointerException.
public class NullStub {
    public String describe() {
        // throw null raises a NullPointerException because the thrown reference is null.
        throw null;
    }
}

package F3;

abstract class b {
    /**
     * Records throwable as suppressed on $this$addSuppressed.
     */
    public static void a(Throwable $this$addSuppressed, Throwable throwable) {
        S3.l.e($this$addSuppressed, "<this>");
        S3.l.e(throwable, "exception");
        // Same instance is skipped; identity decides, not equals.
        if ($this$addSuppressed != throwable) {
            M3.b.a.a($this$addSuppressed, throwable);
        }
    }
}

package installations;

/** The result of an auth token. */
public abstract class TokenResult {

  /** The response code. */
  public enum TokenResponseCode {
    OK,
    BAD_CONFIG,
    AUTH_ERROR,
  }

  /** A builder  to create a {@link TokenResult}. */
  public abstract static class Builder {
    public abstract Builder setToken(String token);
    public abstract Builder setTokenExpirationTimestamp(long expirationTime);
    public abstract Builder setResponseCode(TokenResponseCode responseCode);
    public abstract TokenResult build();
  }

  /** Gets an auth token. */
  public abstract String token();

  /** Gets the token expiration timestamp. */
  public abstract long tokenExpirationTimestamp();

  /** Gets the response code. */
  public abstract TokenResponseCode responseCode();

  /** Creates a new {@link TokenResult.Builder}. */
  public static Builder builder() {
    return new TokenResultImpl.Builder().setTokenExpirationTimestamp(0L);
  }
}

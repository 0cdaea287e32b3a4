package installations;

/**
 * Holds the values of an installation response together with its response code.
 */
public abstract class InstallationResponse {

  /** The response code. */
  public enum InstallationResponseCode {
    /**
     * Success; BAD_CONFIG is the only other code a response can carry.
     */
    OK,
    BAD_CONFIG,
  }

  /** Creates a new {@link InstallationResponse.Builder}. */
  public static Builder builder() {
    // Every response is built as an InstallationResponseImpl.
    return new InstallationResponseImpl.Builder();
  }

  /** Gets the installation uri. */
  public abstract String uri();

  /** Gets the installation ID (FID). */
  public abstract String fid();

  /** Gets the installation refresh token. */
  public abstract String refreshToken();

  /** Gets the installation auth token. */
  public abstract TokenResult authToken();

  /** Gets the response code. */
  public abstract InstallationResponseCode responseCode();

  /** A builder to create a {@link InstallationResponse}. */
  public abstract static class Builder {
    public abstract Builder setUri(String localfileuri);

    public abstract Builder setFid(String fid);

    public abstract Builder setRefreshToken(String refreshToken);

    public abstract Builder setAuthToken(TokenResult authToken);

    public abstract Builder setResponseCode(InstallationResponseCode responseCode);

    public abstract InstallationResponse build();
  }
}

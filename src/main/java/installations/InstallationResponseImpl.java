/*
 * Immutable value implementation of InstallationResponse, created through its nested Builder. The
 * builder gathers five fields with chained setters, and build() passes them to the private
 * constructor without any check, so every field may be null. equals, hashCode and toString all
 * cover the same five fields, and equals compares against any InstallationResponse through its
 * accessors.
 */
package installations;

final class InstallationResponseImpl extends InstallationResponse {

  private final String uri;
  private final String fid;
  private final String refreshToken;
  private final TokenResult authToken;
  private final InstallationResponseCode responseCode;

  private InstallationResponseImpl(String uri, String fid, String refreshToken, TokenResult authToken,
                                   InstallationResponseCode responseCode) {
    this.uri = uri;
    this.fid = fid;
    this.refreshToken = refreshToken;
    this.authToken = authToken;
    this.responseCode = responseCode;
  }

  @Override
  public String uri() {
    return uri;
  }

  @Override
  public String fid() {
    return fid;
  }

  @Override
  public String refreshToken() {
    return refreshToken;
  }

  @Override
  public TokenResult authToken() {
    return authToken;
  }

  @Override
  public InstallationResponseCode responseCode() {
    return responseCode;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other side through its accessors, so any InstallationResponse subclass with equal
    // values compares equal; a null field equals only a null field.
    if (o instanceof InstallationResponse) {
      InstallationResponse that = (InstallationResponse) o;
        return ((this.uri == null ? that.uri() == null : this.uri.equals(that.uri()))
                && (this.fid == null ? that.fid() == null : this.fid.equals(that.fid()))
                && (this.refreshToken == null
                ? that.refreshToken() == null
                : this.refreshToken.equals(that.refreshToken()))
                && (this.authToken == null
                ? that.authToken() == null
                : this.authToken.equals(that.authToken()))
                && (this.responseCode == null
                ? that.responseCode() == null
                : this.responseCode.equals(that.responseCode())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field's hash, 0 for null, so the order of
    // fields affects the result; int overflow simply wraps.
    int h = 1;
    h *= 1000003;
    h ^= (this.uri == null) ? 0 : this.uri.hashCode();
    h *= 1000003;
    h ^= (this.fid == null) ? 0 : this.fid.hashCode();
    h *= 1000003;
    h ^= (this.refreshToken == null) ? 0 : this.refreshToken.hashCode();
    h *= 1000003;
    h ^= (this.authToken == null) ? 0 : this.authToken.hashCode();
    h *= 1000003;
    h ^= (this.responseCode == null) ? 0 : this.responseCode.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "InstallationResponse{"
            + "uri=" + this.uri
            + ", fid=" + this.fid
            + ", refreshToken=" + this.refreshToken
            + ", authToken=" + this.authToken
            + ", responseCode=" + this.responseCode
            + "}";
  }

  /**
   * Mutable and reusable: build() reads the current values each time, so two calls give equal but
   * separate instances, and unset fields stay null.
   */
  static final class Builder extends InstallationResponse.Builder {
    private String uri;
    private String fid;
    private String refreshToken;
    private TokenResult authToken;
    private InstallationResponseCode responseCode;

    @Override
    public InstallationResponse.Builder setUri(String uri) {
      this.uri = uri;
      return this;
    }

    @Override
    public InstallationResponse.Builder setFid(String fid) {
      this.fid = fid;
      return this;
    }

    @Override
    public InstallationResponse.Builder setRefreshToken(String refreshToken) {
      this.refreshToken = refreshToken;
      return this;
    }

    @Override
    public InstallationResponse.Builder setAuthToken(TokenResult authToken) {
      this.authToken = authToken;
      return this;
    }

    @Override
    public InstallationResponse.Builder setResponseCode(InstallationResponseCode responseCode) {
      this.responseCode = responseCode;
      return this;
    }

    @Override
    public InstallationResponse build() {
      // No field is required here, unlike the timestamp check in TokenResultImpl's builder, so the
      // response code can be null.
      return new InstallationResponseImpl(this.uri, this.fid,
                                  this.refreshToken, this.authToken,
                                  this.responseCode);
    }
  }
}

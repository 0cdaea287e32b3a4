/*
 * Immutable value implementation of TokenResult, built through the nested Builder. The builder
 * keeps the expiration timestamp as a boxed Long so build() can tell whether it was ever set;
 * TokenResult.builder() presets it to 0, so a builder obtained there always passes that check.
 * token and responseCode may remain null, and equals, hashCode and toString cover all three
 * fields.
 */
package installations;

final class TokenResultImpl extends TokenResult {

  private final String token;
  private final long tokenExpirationTimestamp;
  private final TokenResponseCode responseCode;

  private TokenResultImpl(String token, long tokenExpirationTimestamp, TokenResponseCode responseCode) {
    this.token = token;
    this.tokenExpirationTimestamp = tokenExpirationTimestamp;
    this.responseCode = responseCode;
  }

  @Override
  public TokenResponseCode responseCode() {
    return responseCode;
  }

  @Override
  public String token() {
    return token;
  }

  @Override
  public long tokenExpirationTimestamp() {
    return tokenExpirationTimestamp;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TokenResult) {
      TokenResult that = (TokenResult) o;
      return ((this.token == null ? that.token() == null : this.token.equals(that.token()))
              && this.tokenExpirationTimestamp == that.tokenExpirationTimestamp()
              && (this.responseCode == null
              ? that.responseCode() == null
              : this.responseCode.equals(that.responseCode())));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= (this.token == null) ? 0 : this.token.hashCode();
    h *= 1000003;
    // Folds the 64-bit timestamp into 32 bits by XORing its high and low halves, the same fold
    // Long.hashCode uses.
    h ^= (int) ((this.tokenExpirationTimestamp >>> 32) ^ this.tokenExpirationTimestamp);
    h *= 1000003;
    h ^= (this.responseCode == null) ? 0 : this.responseCode.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "TokenResult{"
            + "token=" + this.token
            + ", tokenExpirationTimestamp=" + this.tokenExpirationTimestamp
            + ", responseCode=" + this.responseCode
            + "}";
  }

  static final class Builder extends TokenResult.Builder {

    private String token;
    /**
     * Boxed so that null can mean never set; the setter takes a primitive, so once called it can
     * never be null again.
     */
    private Long tokenExpirationTimestamp;
    private TokenResponseCode responseCode;

    @Override
    public TokenResult.Builder setToken(String token) {
      this.token = token;
      return this;
    }

    @Override
    public TokenResult.Builder setTokenExpirationTimestamp(long tokenExpirationTimestamp) {
      this.tokenExpirationTimestamp = tokenExpirationTimestamp;
      return this;
    }

    @Override
    public TokenResult.Builder setResponseCode(TokenResponseCode responseCode) {
      this.responseCode = responseCode;
      return this;
    }

    @Override
    public TokenResult build() {
      // Collects the names of missing required properties; only the timestamp is required, so an
      // empty string lets the build go on.
      String missingProperties = "";
      if (this.tokenExpirationTimestamp == null) {
        missingProperties += " tokenExpirationTimestamp";
      }
      if (!missingProperties.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missingProperties);
      }
      return new TokenResultImpl(this.token,
                                this.tokenExpirationTimestamp,
                                this.responseCode);
    }
  }
}

package com.google.android.exoplayer2.endeavor;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Holds the generated classes for the Widevine CENC header proto.
 */
public final class WidevineCencHeaderParser {
  private WidevineCencHeaderParser() {}

  public static void registerAllExtensions(com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Represents the Widevine CENC header proto.
   */
  public static final class WidevineCencHeader extends
      GeneratedMessageLite<WidevineCencHeader, WidevineCencHeader.Builder> implements
      WidevineCencHeaderOrBuilder {
    private WidevineCencHeader() {
      keyId_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
      provider_ = "";
      contentId_ = com.google.protobuf.ByteString.EMPTY;
      trackTypeDeprecated_ = "";
      policy_ = "";
      groupedLicense_ = com.google.protobuf.ByteString.EMPTY;
    }

    public enum Algorithm
       implements com.google.protobuf.Internal.EnumLite {
      UNENCRYPTED(0),
      AESCTR(1),
      UNRECOGNIZED(-1),
      ;

      public static final int UNENCRYPTED_VALUE = 0;
      public static final int AESCTR_VALUE = 1;


      @Override
      public final int getNumber() {
        if (this == UNRECOGNIZED) {
          throw new IllegalArgumentException(
              "Can't get the number of an unknown enum value.");
        }
        return value;
      }

      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @Deprecated
      public static Algorithm valueOf(int value) {
        return forNumber(value);
      }

      public static Algorithm forNumber(int value) {
        switch (value) {
          case 0: return UNENCRYPTED;
          case 1: return AESCTR;
          default: return null;
        }
      }

      public static com.google.protobuf.Internal.EnumLiteMap<Algorithm>
          internalGetValueMap() {
        return internalValueMap;
      }
      private static final com.google.protobuf.Internal.EnumLiteMap<
          Algorithm> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<Algorithm>() {
              public Algorithm findValueByNumber(int number) {
                return Algorithm.forNumber(number);
              }
            };

      public static com.google.protobuf.Internal.EnumVerifier 
          internalGetVerifier() {
        return AlgorithmVerifier.INSTANCE;
      }

      private static final class AlgorithmVerifier implements 
               com.google.protobuf.Internal.EnumVerifier { 
                  static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new AlgorithmVerifier();
                  @Override
                  public boolean isInRange(int number) {
                    return Algorithm.forNumber(number) != null;
                  }
                };

      private final int value;

      private Algorithm(int value) {
        this.value = value;
      }
    }

    public static final int ALGORITHM_FIELD_NUMBER = 1;
    private int algorithm_;
    public int getAlgorithmValue() {
      return algorithm_;
    }
    public Algorithm getAlgorithm() {
      Algorithm result = Algorithm.forNumber(algorithm_);
      return result == null ? Algorithm.UNRECOGNIZED : result;
    }
    private void setAlgorithmValue(int value) {
      algorithm_ = value;
    }
    private void setAlgorithm(Algorithm value) {
      algorithm_ = value.getNumber();
    }
    private void clearAlgorithm() {
      algorithm_ = 0;
    }

    public static final int KEY_ID_FIELD_NUMBER = 2;
    private com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> keyId_;
    public java.util.List<com.google.protobuf.ByteString>
        getKeyIdList() {
      return keyId_;
    }
    public int getKeyIdCount() {
      return keyId_.size();
    }
    public com.google.protobuf.ByteString getKeyId(int index) {
      return keyId_.get(index);
    }
    private void ensureKeyIdIsMutable() {
      com.google.protobuf.Internal.ProtobufList<com.google.protobuf.ByteString> tmp = keyId_;
      if (!tmp.isModifiable()) {
        keyId_ =
            com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
       }
     }
    private void setKeyId(
        int index, com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureKeyIdIsMutable();
      keyId_.set(index, value);
    }
    private void addKeyId(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureKeyIdIsMutable();
      keyId_.add(value);
    }
    private void addAllKeyId(
        Iterable<? extends com.google.protobuf.ByteString> values) {
      ensureKeyIdIsMutable();
      AbstractMessageLite.addAll(
          values, keyId_);
    }
    private void clearKeyId() {
      keyId_ = com.google.protobuf.GeneratedMessageLite.emptyProtobufList();
    }

    public static final int PROVIDER_FIELD_NUMBER = 3;
    private String provider_;
    public String getProvider() {
      return provider_;
    }
    public com.google.protobuf.ByteString
        getProviderBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(provider_);
    }
    private void setProvider(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      provider_ = value;
    }
    private void clearProvider() {

      provider_ = getDefaultInstance().getProvider();
    }
    private void setProviderBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      provider_ = value.toStringUtf8();
    }

    public static final int CONTENT_ID_FIELD_NUMBER = 4;
    private com.google.protobuf.ByteString contentId_;
    public com.google.protobuf.ByteString getContentId() {
      return contentId_;
    }
    private void setContentId(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      contentId_ = value;
    }
    private void clearContentId() {

      contentId_ = getDefaultInstance().getContentId();
    }

    public static final int TRACK_TYPE_DEPRECATED_FIELD_NUMBER = 5;
    private String trackTypeDeprecated_;
    public String getTrackTypeDeprecated() {
      return trackTypeDeprecated_;
    }
    public com.google.protobuf.ByteString
        getTrackTypeDeprecatedBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(trackTypeDeprecated_);
    }
    private void setTrackTypeDeprecated(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      trackTypeDeprecated_ = value;
    }
    private void clearTrackTypeDeprecated() {

      trackTypeDeprecated_ = getDefaultInstance().getTrackTypeDeprecated();
    }
    private void setTrackTypeDeprecatedBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      trackTypeDeprecated_ = value.toStringUtf8();
    }

    public static final int POLICY_FIELD_NUMBER = 6;
    private String policy_;
    public String getPolicy() {
      return policy_;
    }
    public com.google.protobuf.ByteString
        getPolicyBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(policy_);
    }
    private void setPolicy(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }

      policy_ = value;
    }
    private void clearPolicy() {

      policy_ = getDefaultInstance().getPolicy();
    }
    private void setPolicyBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);

      policy_ = value.toStringUtf8();
    }

    public static final int CRYPTO_PERIOD_INDEX_FIELD_NUMBER = 7;
    private int cryptoPeriodIndex_;
    public int getCryptoPeriodIndex() {
      return cryptoPeriodIndex_;
    }
    private void setCryptoPeriodIndex(int value) {

      cryptoPeriodIndex_ = value;
    }
    private void clearCryptoPeriodIndex() {

      cryptoPeriodIndex_ = 0;
    }

    public static final int GROUPED_LICENSE_FIELD_NUMBER = 8;
    private com.google.protobuf.ByteString groupedLicense_;
    public com.google.protobuf.ByteString getGroupedLicense() {
      return groupedLicense_;
    }
    private void setGroupedLicense(com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }

      groupedLicense_ = value;
    }
    private void clearGroupedLicense() {

      groupedLicense_ = getDefaultInstance().getGroupedLicense();
    }

    public static final int PROTECTION_SCHEME_FIELD_NUMBER = 9;
    private int protectionScheme_;
    public int getProtectionScheme() {
      return protectionScheme_;
    }
    private void setProtectionScheme(int value) {

      protectionScheme_ = value;
    }
    private void clearProtectionScheme() {

      protectionScheme_ = 0;
    }

    public static final int CRYPTO_PERIOD_SECONDS_FIELD_NUMBER = 10;
    private int cryptoPeriodSeconds_;
    public int getCryptoPeriodSeconds() {
      return cryptoPeriodSeconds_;
    }
    private void setCryptoPeriodSeconds(int value) {

      cryptoPeriodSeconds_ = value;
    }
    private void clearCryptoPeriodSeconds() {

      cryptoPeriodSeconds_ = 0;
    }

    public static WidevineCencHeader parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WidevineCencHeader parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WidevineCencHeader parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WidevineCencHeader parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WidevineCencHeader parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WidevineCencHeader parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WidevineCencHeader parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WidevineCencHeader parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WidevineCencHeader parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WidevineCencHeader parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static WidevineCencHeader parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WidevineCencHeader parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(WidevineCencHeader prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WidevineCencHeader, Builder> implements
        WidevineCencHeaderOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      public int getAlgorithmValue() {
        return instance.getAlgorithmValue();
      }
      public Builder setAlgorithmValue(int value) {
        copyOnWrite();
        instance.setAlgorithmValue(value);
        return this;
      }
      @Override
      public Algorithm getAlgorithm() {
        return instance.getAlgorithm();
      }
      public Builder setAlgorithm(Algorithm value) {
        copyOnWrite();
        instance.setAlgorithm(value);
        return this;
      }
      public Builder clearAlgorithm() {
        copyOnWrite();
        instance.clearAlgorithm();
        return this;
      }

      public java.util.List<com.google.protobuf.ByteString>
          getKeyIdList() {
        return java.util.Collections.unmodifiableList(
            instance.getKeyIdList());
      }
      public int getKeyIdCount() {
        return instance.getKeyIdCount();
      }
      public com.google.protobuf.ByteString getKeyId(int index) {
        return instance.getKeyId(index);
      }
      public Builder setKeyId(
          int index, com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setKeyId(index, value);
        return this;
      }
      public Builder addKeyId(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.addKeyId(value);
        return this;
      }
      public Builder addAllKeyId(
          Iterable<? extends com.google.protobuf.ByteString> values) {
        copyOnWrite();
        instance.addAllKeyId(values);
        return this;
      }
      public Builder clearKeyId() {
        copyOnWrite();
        instance.clearKeyId();
        return this;
      }

      public String getProvider() {
        return instance.getProvider();
      }
      public com.google.protobuf.ByteString
          getProviderBytes() {
        return instance.getProviderBytes();
      }
      public Builder setProvider(
          String value) {
        copyOnWrite();
        instance.setProvider(value);
        return this;
      }
      public Builder clearProvider() {
        copyOnWrite();
        instance.clearProvider();
        return this;
      }
      public Builder setProviderBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setProviderBytes(value);
        return this;
      }

      public com.google.protobuf.ByteString getContentId() {
        return instance.getContentId();
      }
      public Builder setContentId(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setContentId(value);
        return this;
      }
      public Builder clearContentId() {
        copyOnWrite();
        instance.clearContentId();
        return this;
      }

      public String getTrackTypeDeprecated() {
        return instance.getTrackTypeDeprecated();
      }
      public com.google.protobuf.ByteString
          getTrackTypeDeprecatedBytes() {
        return instance.getTrackTypeDeprecatedBytes();
      }
      public Builder setTrackTypeDeprecated(
          String value) {
        copyOnWrite();
        instance.setTrackTypeDeprecated(value);
        return this;
      }
      public Builder clearTrackTypeDeprecated() {
        copyOnWrite();
        instance.clearTrackTypeDeprecated();
        return this;
      }
      public Builder setTrackTypeDeprecatedBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setTrackTypeDeprecatedBytes(value);
        return this;
      }

      public String getPolicy() {
        return instance.getPolicy();
      }
      public com.google.protobuf.ByteString
          getPolicyBytes() {
        return instance.getPolicyBytes();
      }
      public Builder setPolicy(
          String value) {
        copyOnWrite();
        instance.setPolicy(value);
        return this;
      }
      public Builder clearPolicy() {
        copyOnWrite();
        instance.clearPolicy();
        return this;
      }
      public Builder setPolicyBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPolicyBytes(value);
        return this;
      }

      public int getCryptoPeriodIndex() {
        return instance.getCryptoPeriodIndex();
      }
      public Builder setCryptoPeriodIndex(int value) {
        copyOnWrite();
        instance.setCryptoPeriodIndex(value);
        return this;
      }
      public Builder clearCryptoPeriodIndex() {
        copyOnWrite();
        instance.clearCryptoPeriodIndex();
        return this;
      }

      public com.google.protobuf.ByteString getGroupedLicense() {
        return instance.getGroupedLicense();
      }
      public Builder setGroupedLicense(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setGroupedLicense(value);
        return this;
      }
      public Builder clearGroupedLicense() {
        copyOnWrite();
        instance.clearGroupedLicense();
        return this;
      }

      public int getProtectionScheme() {
        return instance.getProtectionScheme();
      }
      public Builder setProtectionScheme(int value) {
        copyOnWrite();
        instance.setProtectionScheme(value);
        return this;
      }
      public Builder clearProtectionScheme() {
        copyOnWrite();
        instance.clearProtectionScheme();
        return this;
      }

      public int getCryptoPeriodSeconds() {
        return instance.getCryptoPeriodSeconds();
      }
      public Builder setCryptoPeriodSeconds(int value) {
        copyOnWrite();
        instance.setCryptoPeriodSeconds(value);
        return this;
      }
      public Builder clearCryptoPeriodSeconds() {
        copyOnWrite();
        instance.clearCryptoPeriodSeconds();
        return this;
      }
    }
    @Override
    @SuppressWarnings("unchecked")
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new WidevineCencHeader();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "algorithm_",
              "keyId_",
              "provider_",
              "contentId_",
              "trackTypeDeprecated_",
              "policy_",
              "cryptoPeriodIndex_",
              "groupedLicense_",
              "protectionScheme_",
              "cryptoPeriodSeconds_",
            };
            // Encoded layout of the ten fields, in field-number order.
            String info =
                "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0001\u0000\u0001\f\u0002\u001c\u0003\u0208" +
                "\u0004\n\u0005\u0208\u0006\u0208\u0007\u000b\b\n\t\u000b\n\u000b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<WidevineCencHeader> parser = PARSER;
          if (parser == null) {
            synchronized (WidevineCencHeader.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<WidevineCencHeader>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    private static final WidevineCencHeader DEFAULT_INSTANCE;
    static {
      WidevineCencHeader defaultInstance = new WidevineCencHeader();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        WidevineCencHeader.class, defaultInstance);
    }

    /**
     * @return a default instance
     */
    public static WidevineCencHeader getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WidevineCencHeader> PARSER;

    /**
     * @return the parser for this message type.
     */
    public static com.google.protobuf.Parser<WidevineCencHeader> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WidevineCencHeaderOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    int getAlgorithmValue();
    WidevineCencHeader.Algorithm getAlgorithm();

    java.util.List<com.google.protobuf.ByteString> getKeyIdList();
    int getKeyIdCount();
    com.google.protobuf.ByteString getKeyId(int index);

    String getProvider();
    com.google.protobuf.ByteString
        getProviderBytes();

    com.google.protobuf.ByteString getContentId();

    String getTrackTypeDeprecated();
    com.google.protobuf.ByteString
        getTrackTypeDeprecatedBytes();

    String getPolicy();
    com.google.protobuf.ByteString
        getPolicyBytes();

    int getCryptoPeriodIndex();

    com.google.protobuf.ByteString getGroupedLicense();

    int getProtectionScheme();

    int getCryptoPeriodSeconds();
  }
}

package unnamed;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import java.nio.ByteBuffer;

/** Utility methods for AC-3 audio streams. */
public final class Ac3Util {

private static final int[] SAMPLE_RATES = new int[] {48000, 44100, 32000};
private static final int[] HALF_SAMPLE_RATES = new int[] {24000, 22050, 16000};
private static final int[] CHANNEL_COUNTS = new int[] {2, 1, 2, 3, 3, 4, 4, 5};
private static final int[] BLOCKS_PER_FRAME = new int[] {1, 2, 3, 6};

/** Bitrate in kbit/s by half the frame size code; a frame holds 4 (48 kHz) or 6 (32 kHz) bytes per kbit/s. */
private static final int[] FRAME_SIZES = new int[] {
    32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640
};

/** 16-bit words in a 44.1 kHz frame by half the frame size code; an odd code adds one word. */
private static final int[] FRAME_SIZES_44100 = new int[] {
    69, 87, 104, 121, 139, 174, 208, 243, 278, 348, 417, 487, 557, 696, 835, 975, 1114, 1253, 1393
};

/**
 * Returns the offset of the first syncword in {@code data}, or -1 if no syncword is found.
 *
 * @param data The data to search, from which the buffer's position and limit are used.
 * @return The offset of the syncword relative to the position, or -1 if none was found.
 */
public static int findSyncWordOffset(ByteBuffer data) {
  int startIndex = data.position();
  int endIndex = data.limit() - 10;
  for (int i = startIndex; i <= endIndex; i++) {
    if ((Util.getBigEndianInt(data, i + 4) & ~1) == 0xF8726FBA) {
      return i - startIndex;
    }
  }
  return -1;
}

/**
 * Get the frame size of an AC-3 frame.
 *
 * @param sampleRateCode The sample rate code for the frame, obtainable from its header.
 * @param frameSizeCode The frame size code for the frame, obtainable from its header.
 * @return The size of the frame in bytes, or -1 if a code is invalid.
 */
private static int getAc3FrameSize(int sampleRateCode, int frameSizeCode) {
  int halfFrameSizeCode = frameSizeCode / 2;
  if (sampleRateCode < 0 || sampleRateCode >= SAMPLE_RATES.length || frameSizeCode < 0
      || halfFrameSizeCode >= FRAME_SIZES_44100.length) {
    return -1;
  }
  int sampleRate = SAMPLE_RATES[sampleRateCode];
  if (sampleRate == 44100) {
    return 2 * (FRAME_SIZES_44100[halfFrameSizeCode] + (frameSizeCode % 2));
  }
  int bitrate = FRAME_SIZES[halfFrameSizeCode];
  if (sampleRate == 32000) {
    // For 32kHz the bitrate has to be multiplied by 6 instead of 4.
    return 6 * bitrate;
  } else {
    // For 48kHz the bitrate has to be multiplied by 4.
    return 4 * bitrate;
  }
}

/** Returns the Dolby digital specific data encoded in a format. */
public static Format createAc3Format(ParsableByteArray data,
                                      String trackId, String language, DrmInitData drmInitData) {
  int fscod = (data.readUnsignedByte() & 0xC0) >> 6;
  int sampleRate = SAMPLE_RATES[fscod];

  int nextByte = data.readUnsignedByte();
  int channelCount = CHANNEL_COUNTS[(nextByte & 0x38) >> 3];
  if ((nextByte & 0x4) != 0) { // lfeon
    channelCount++;
  }

  return new Format.Builder().setId(trackId)
          .setSampleMimeType("audio/ac3")
          .setChannelCount(channelCount)
          .setSampleRate(sampleRate)
          .setDrmInitData(drmInitData)
          .setLanguage(language)
          .build();
}

/**
 * Get the Sample count of an AC-3 frame.
 *
 * @param data The audio sample data
 */
public static int getSampleCount(ByteBuffer data) {
  int bsid = data.get(data.position() + 5) & 0xF8; // bs5-bs3
  if ((bsid >> 3) > 10) {
    int numblkscod = ((data.get(data.position() + 4) & 0xC0) >> 6) != 3
            ? (data.get(data.position() + 4) & 0x30) >> 4 : 3;
    return BLOCKS_PER_FRAME[numblkscod] * 256;
  }
  return 1536;
}

/** Parses the header of an AC-3 or E-AC-3 sync frame starting at the reader's position. */
public static SyncFrameInfo parseSyncFrameInfo(ParsableBitArray data) {
  int initialPosition = data.getPosition();
  data.skipBits(40);
  boolean isEac3 = data.readBits(5) > 10;
  data.setPosition(initialPosition);
  int streamType = -1;
  String mimeType;
  int sampleCount;
  int frameSize;
  int sampleRate;
  int channelCount;
  if (isEac3) {
    data.skipBits(16);
    int streamTypeCode = data.readBits(2);
    if (streamTypeCode == 0) {
      streamType = 0;
    } else if (streamTypeCode == 1) {
      streamType = 1;
    } else if (streamTypeCode == 2) {
      streamType = 2;
    }
    data.skipBits(3);
    frameSize = (data.readBits(11) + 1) * 2;
    int sampleRateCode = data.readBits(2);
    int numBlocksCode;
    int blocksPerFrame;
    if (sampleRateCode == 3) {
      sampleRate = HALF_SAMPLE_RATES[data.readBits(2)];
      numBlocksCode = 3;
      blocksPerFrame = 6;
    } else {
      numBlocksCode = data.readBits(2);
      blocksPerFrame = BLOCKS_PER_FRAME[numBlocksCode];
      sampleRate = SAMPLE_RATES[sampleRateCode];
    }
    sampleCount = blocksPerFrame * 256;
    int channelMode = data.readBits(3);
    boolean lfeOn = data.readBit();
    channelCount = CHANNEL_COUNTS[channelMode] + (lfeOn ? 1 : 0);
    data.skipBits(10);
    if (data.readBit()) {
      data.skipBits(8);
    }
    if (channelMode == 0) {
      data.skipBits(5);
      if (data.readBit()) {
        data.skipBits(8);
      }
    }
    if (streamType == 1 && data.readBit()) {
      data.skipBits(16);
    }
    if (data.readBit()) {
      if (channelMode > 2) {
        data.skipBits(2);
      }
      if ((channelMode & 1) != 0 && channelMode > 2) {
        data.skipBits(6);
      }
      if ((channelMode & 4) != 0) {
        data.skipBits(6);
      }
      if (lfeOn && data.readBit()) {
        data.skipBits(5);
      }
      if (streamType == 0) {
        if (data.readBit()) {
          data.skipBits(6);
        }
        if (channelMode == 0 && data.readBit()) {
          data.skipBits(6);
        }
        if (data.readBit()) {
          data.skipBits(6);
        }
        int mixParamsCode = data.readBits(2);
        if (mixParamsCode == 1) {
          data.skipBits(5);
        } else if (mixParamsCode == 2) {
          data.skipBits(12);
        } else if (mixParamsCode == 3) {
          int mixDataSize = data.readBits(5);
          if (data.readBit()) {
            data.skipBits(5);
            if (data.readBit()) {
              data.skipBits(4);
            }
            if (data.readBit()) {
              data.skipBits(4);
            }
            if (data.readBit()) {
              data.skipBits(4);
            }
            if (data.readBit()) {
              data.skipBits(4);
            }
            if (data.readBit()) {
              data.skipBits(4);
            }
            if (data.readBit()) {
              data.skipBits(4);
            }
            if (data.readBit()) {
              data.skipBits(4);
            }
            if (data.readBit()) {
              if (data.readBit()) {
                data.skipBits(4);
              }
              if (data.readBit()) {
                data.skipBits(4);
              }
            }
          }
          if (data.readBit()) {
            data.skipBits(5);
            if (data.readBit()) {
              data.skipBits(7);
              if (data.readBit()) {
                data.skipBits(8);
              }
            }
          }
          data.skipBits((mixDataSize + 2) * 8);
          data.byteAlign();
        }
        if (channelMode < 2) {
          if (data.readBit()) {
            data.skipBits(14);
          }
          if (channelMode == 0 && data.readBit()) {
            data.skipBits(14);
          }
        }
        if (data.readBit()) {
          if (numBlocksCode == 0) {
            data.skipBits(5);
          } else {
            for (int block = 0; block < blocksPerFrame; block++) {
              if (data.readBit()) {
                data.skipBits(5);
              }
            }
          }
        }
      }
    }
    if (data.readBit()) {
      data.skipBits(5);
      if (channelMode == 2) {
        data.skipBits(4);
      }
      if (channelMode >= 6) {
        data.skipBits(2);
      }
      if (data.readBit()) {
        data.skipBits(8);
      }
      if (channelMode == 0 && data.readBit()) {
        data.skipBits(8);
      }
      if (sampleRateCode < 3) {
        data.skipBit();
      }
    }
    if (streamType == 0 && numBlocksCode != 3) {
      data.skipBit();
    }
    if (streamType == 2 && (numBlocksCode == 3 || data.readBit())) {
      data.skipBits(6);
    }
    mimeType = data.readBit() && data.readBits(6) == 1 && data.readBits(8) == 1 ? "" : "audio/eac3";
  } else {
    data.skipBits(32);
    int sampleRateCode = data.readBits(2);
    mimeType = sampleRateCode == 3 ? null : "audio/ac3";
    frameSize = getAc3FrameSize(sampleRateCode, data.readBits(6));
    data.skipBits(8);
    int channelMode = data.readBits(3);
    if ((channelMode & 1) != 0 && channelMode != 1) {
      data.skipBits(2);
    }
    if ((channelMode & 4) != 0) {
      data.skipBits(2);
    }
    if (channelMode == 2) {
      data.skipBits(2);
    }
    sampleRate = sampleRateCode < SAMPLE_RATES.length ? SAMPLE_RATES[sampleRateCode] : -1;
    boolean lfeOn = data.readBit();
    channelCount = CHANNEL_COUNTS[channelMode] + (lfeOn ? 1 : 0);
    streamType = -1;
    sampleCount = 1536;
  }
  return new SyncFrameInfo(mimeType, streamType, channelCount, sampleRate, frameSize, sampleCount);
}

/** Returns the Enhanced Dolby digital specific data encoded in a format. */
public static Format createEac3Format(ParsableByteArray data,
                                       String trackId, String language, DrmInitData drmInitData) {
  data.skipBytes(2);

  int fscod = (data.readUnsignedByte() & 0xC0) >> 6;
  int sampleRate = SAMPLE_RATES[fscod];

  int nextByte = data.readUnsignedByte();
  int channelCount;
  channelCount = CHANNEL_COUNTS[(nextByte & 0x0E) >> 1];
  if ((nextByte & 0x1) != 0) { // LFEon
    channelCount += 1;
  }

  if (((data.readUnsignedByte() & 0x1E) >> 1) > 0) {
    if ((2 & data.readUnsignedByte()) != 0) {
      channelCount += 2;
    }
  }

  String mimeType = "audio/eac3";

  if (data.bytesLeft() > 0) {
    if ((data.readUnsignedByte() & 0x1) != 0) {
      mimeType = "";
    }
  }

  return new Format.Builder()
          .setId(trackId)
          .setSampleMimeType(mimeType)
          .setChannelCount(channelCount)
          .setSampleRate(sampleRate)
          .setDrmInitData(drmInitData)
          .setLanguage(language)
          .build();
}

/** Returns 40 shifted left by the 3-bit code stored at the given offset from the position. */
public static int getFrameSizeAt(ByteBuffer buffer, int position) {
  boolean isEC3 = (buffer.get(buffer.position()+position+7) & 0xFF) == 0xBB;
  int frmsizecod_4b = buffer.get(buffer.position()+position+(isEC3 ? 9 : 8));
  return 40 << ((frmsizecod_4b >> 4) & 0x07);
}

public static int getFrameSize(byte[] head) {
  if (head.length < 6) return -1;

  int bsid = (head[5] & 0xF8) >> 3;
  if (bsid <= 10) {
    int byte4 = head[4];
    return getAc3FrameSize((byte4 & 192) >> 6, byte4 & 63);
  }

  return ((((head[2] & 0x07) << 8) | (head[3] & 0xFF)) + 1) * 2;
}

/** Returns 40 shifted left by the header's 3-bit code, or 0 if the sync bytes don't match. */
public static int getEAc3SyncFrameSize(byte[] head) {
  if (head[4] != (byte) 0xF8
          || head[5] != (byte) 0x72
          || head[6] != (byte) 0x6F) {
    return 0;
  }

  if ((head[7] & 0xFE) != 0xBA) {
    return 0;
  }

  int frmsizecod = head[(head[7] & 0xFF) == 0xBB ? 9 : 8];
  return 40 << ((frmsizecod >> 4) & 0x07);
}

public static final class SyncFrameInfo {

  public final String mimeType;
  public final int streamType;
  public final int channelCount;
  public final int sampleRate;
  public final int frameSize;
  public final int sampleCount;

  private SyncFrameInfo(String mimeType, int streamType, int channelCount, int sampleRate,
                        int frameSize, int sampleCount) {
    this.mimeType = mimeType;
    this.streamType = streamType;
    this.channelCount = channelCount;
    this.sampleRate = sampleRate;
    this.frameSize = frameSize;
    this.sampleCount = sampleCount;
  }

}
}

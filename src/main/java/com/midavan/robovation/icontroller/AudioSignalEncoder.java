/*
 * Builds 16-bit tone signals at 44100 samples per second and hands them to an AudioOutput.
 * writePacket builds a packet into outputBuffer: a header of alternating tones, seven bit bursts
 * from writeBit, and a silent tail. Each burst goes through writeSignal, which picks a frequency
 * and an amplitude for its SignalType and adjusts them by device model, and then through
 * generateTone, which appends the samples. flushOutput writes outputBuffer, while playPacket joins
 * separately cached preamble, body and trailer samples in mixBuffer. The amplitude field is state
 * shared by these calls, and the device strings must be set before any packet is built.
 */
package com.midavan.robovation.icontroller;

import android.os.Build;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public abstract class AudioSignalEncoder {
    // device info
	public static String deviceInfo = "";
	public static String deviceTag = "";
	public static boolean debugEnabled = false;

	// 重複次數
    public static int repeatCount = 3;

    // sine wave
	public int pulseWidth = 80;
	/**
	 * Raises pitch and shortens tones by the same factor, and stretches silent zero-frequency
	 * spans. At 1.1, a 44-sample tone becomes 39 samples while a 440-sample silence becomes 484.
	 */
	static float timeScale = 1.0f;
	/**
	 * Multiplies the amplitude of COMMAND0_L, COMMAND1_L and HEADER_L after the period ratio and
	 * model default are chosen, so 0.9 turns 0.5 into 0.45.
	 */
	protected static float duckFactor = 0.9f;
	/**
	 * Added to the sine before polarity and amplitude scale it, so a non-zero value also lifts the
	 * zero-frequency spans off zero.
	 */
	protected static float dcOffset = 0.0f;
	/**
	 * Every writeSignal call overwrites this, as does writePacket for one model, before
	 * generateTone reads it, so no burst ever uses the starting 0.6.
	 */
	protected float amplitude = 0.6f;
	protected AudioOutput trackWriter = new AudioOutput();
    /**
     * Half periods in milliseconds that frequencyFromPeriod turns into Hz. A zero command low
     * period makes the low signal reuse the high period's frequency.
     */
    protected float command0HighPeriod = 0.0f;
	protected float command0LowPeriod = 0.0f;
	protected float command1HighPeriod = 0.0f;
	protected float command1LowPeriod = 0.0f;
	protected float headerHighPeriod = 0.0f;
	protected float headerLowPeriod = 0.0f;
	protected float securityPeriod = 0.0f;
	protected float mutePeriod = 0.0f;
	/**
	 * When true, playPacket sends the alt body arrays instead of the per-channel ones.
	 */
	protected boolean useAltBuffers = false;

    // Device Manufacture
	String manufacturer;
	/**
	 * getPolarity and writeSignal search manufacturer, product and model with indexOf for every
	 * burst, so they must be set before any packet is built, because a null throws
	 * NullPointerException.
	 */
	String product;
	String model;
	String hardware;

	// buffer for audio cache data
	protected short leftLowData[], leftHighData[], rightLowData[], rightHighData[];
	/**
	 * Each array is paired with a buffer whose position gives how many of the array's samples
	 * playPacket copies. A position beyond the array's length makes put throw.
	 */
	protected ShortBuffer leftLowBuffer, leftHighBuffer, rightLowBuffer, rightHighBuffer;
	protected short preambleData[], trailerData[], altHighData[], altLowData[];
	/**
	 * mixBuffer is allocated lazily with 22050 samples and then reused, outputBuffer receives
	 * writePacket's samples, and tabletBuffer is written after it for two Build.MODEL substrings.
	 */
	protected ShortBuffer preambleBuffer, trailerBuffer, altHighBuffer, mixBuffer, altLowBuffer, outputBuffer, tabletBuffer;

	/**
	 * Appends one sine burst at frequencyHz to src. The amplitude field, set by the caller, scales
	 * it. src needs room for every sample, or put throws BufferOverflowException.
	 */
	private void generateTone(int frequencyHz, int durationMs, int invertRatio, double phase, ShortBuffer src) {
		// Per-sample phase advance: 1000 Hz gives about 0.1425 rad.
		float phaseStep = (float) (Math.PI * 2.0D * frequencyHz * timeScale / 44100.0D);
		// The count is in samples and equals durationMs at timeScale 1. A zero frequency leaves
		// the phase fixed, which gives a flat level.
		int sampleCount = frequencyHz == 0 ? (int) (durationMs * timeScale) : (int) (durationMs * (2.0F - timeScale));

		for (int index = 0; index < sampleCount; ++index) {
			// A start phase of π negates the wave relative to phase 0, and invertRatio flips it
			// again when polarity is -1.
			double sample = -(Math.sin(phase) + dcOffset) * invertRatio * amplitude;
			// Clamping stops dcOffset plus amplitude above 1 from wrapping when cast to short.
			if (sample > 1.0D) {
				sample = 1.0D;
			} else if (sample < -1.0D) {
				sample = -1.0D;
			}

			// Truncates toward zero, so a sample of -0.5 gives -16383.
			short value = (short) (int) (32767.0D * sample);
			src.put(value);
			phase += phaseStep;
		}
	}

    /**
     * Turns a half period in ms into Hz, 1000 / (2 * halfPeriodMs), truncated: 0.2 gives 2500,
     * 0.5 gives 1000, 2 gives 250, 40 gives 12. A zero argument divides to infinity and casts to
     * Integer.MAX_VALUE.
     */
    private static int frequencyFromPeriod(float halfPeriodMs) {
        return (int) (1000.0F / (2.0F * halfPeriodMs));
    }

	/**
	 * Mirrors the low seven bits: bit 0 moves to bit 6, bit 3 stays, bit 6 moves to bit 0, and
	 * higher bits are dropped. For example, 3 gives 96 and 64 gives 1.
	 */
	public static int reverseBits(int value) {
		int result = 0;

		for (int bitPos = 0; bitPos < 7; ++bitPos) {
			// The shift 6 - 2*bitPos goes negative from bitPos 4 on, so those bits move right by
			// its absolute value.
			if (7 - 2 * bitPos - 1 < 0) {
				result |= (((int) Math.pow(2.0D, bitPos)) & value) >> Math.abs(7 - 2 * bitPos - 1);
			} else {
				result |= (((int) Math.pow(2.0D, bitPos)) & value) << 7 - 2 * bitPos - 1;
			}
		}

		return result;
	}

	/**
	 * A positive bit is an inverted 22-sample burst at 1000 Hz, and a zero or negative one is an
	 * inverted 8-sample burst at 2500 Hz. Either is followed by a 4-sample 5000 Hz separator.
	 */
	private void writeBit(ShortBuffer shortBuffer, int bit) {
		if (bit > 0) {
			writeInvertedSignal(shortBuffer, SignalType.SECURITY_COMMAND_L_H, 22);
		} else {
			writeInvertedSignal(shortBuffer, SignalType.SECURITY_COMMAND_L_L, 8);
		}

		writeInPhaseSignal(shortBuffer, SignalType.SECURITY_HEADER_S, 4);
	}

	/**
	 * The in-phase variant starts the sine at 0 and the inverted one below starts at π, so the two
	 * begin in opposite directions.
	 */
	private void writeInPhaseSignal(ShortBuffer shortBuffer, SignalType signalType, int durationMs) {
		writeSignal(shortBuffer, durationMs, 0.0D, signalType);
	}

	private void writeInvertedSignal(ShortBuffer shortBuffer, SignalType signalType, int durationMs) {
		writeSignal(shortBuffer, durationMs, Math.PI, signalType);
	}

	/**
	 * Chooses the frequency, then sets the amplitude in three passes (period ratios, model
	 * defaults, per-type overrides), then appends the samples through generateTone.
	 */
	private void writeSignal(ShortBuffer shortBuffer, int durationMs, double phase, SignalType signalType) {
		int frequencyHz = 0;
		switch (signalType) {
			case COMMAND0_L:
				// With a zero low period, the low half uses the high period's frequency.
				frequencyHz = command0LowPeriod == 0.0F ? frequencyFromPeriod(command0HighPeriod) : frequencyFromPeriod(command0LowPeriod);
				break;
			case COMMAND1_L:
				frequencyHz = command1LowPeriod == 0.0F ? frequencyFromPeriod(command1HighPeriod) : frequencyFromPeriod(command1LowPeriod);
				break;
			case COMMAND1_H:
				frequencyHz = frequencyFromPeriod(command1HighPeriod);
				break;
			case COMMAND0_H:
				frequencyHz = frequencyFromPeriod(command0HighPeriod);
				break;
			case HEADER_L:
				frequencyHz = frequencyFromPeriod(headerLowPeriod);
				break;
			case HEADER_H:
				frequencyHz = frequencyFromPeriod(headerHighPeriod);
				break;
			case SECURITY_HEADER_S:
				frequencyHz = 5000;
				break;
			case SECURITY_HEADER_H:
				frequencyHz = 500;
				break;
			case SECURITY_HEADER_L_L:
				// Most models get a 2 Hz tone here, which over 88 samples advances the phase by
				// only about 0.025 rad, so the burst stays near its starting value. The listed
				// models get 250 Hz instead.
				if (model.indexOf("SM-G906") == -1 && model.indexOf("SM-G900") == -1 && model.indexOf("HTC One X") == -1
                    && model.indexOf("GT-N7100") == -1 && model.indexOf("SM-N900") == -1) {
					frequencyHz = 2;
				} else {
					frequencyHz = frequencyFromPeriod(2.0F);
				}
				break;
			case SECURITY_COMMAND_L_L:
				frequencyHz = frequencyFromPeriod(0.2F);
				break;
			case SECURITY_COMMAND_L_H:
				frequencyHz = frequencyFromPeriod(0.5F);
				break;
			case SECURITY_S:
				frequencyHz = 0;
				break;
			case MUTE_L:
				frequencyHz = frequencyFromPeriod(40.0F);
				break;
			case HEADER_L_PR:
				frequencyHz = frequencyFromPeriod(headerHighPeriod);
		}

		// Resetting here means a value from an earlier call never carries over.
		amplitude = 1.0F;
		switch (signalType) {
			case COMMAND0_L:
				// A low period longer than the high one gives high/low, so 0.5 over 1.0 gives 0.5.
				// A zero low period uses the smaller command high period divided by the larger.
				// Otherwise the amplitude stays 1.
				if (command0LowPeriod <= command0HighPeriod) {
					if (command0LowPeriod == 0.0F) {
						if (command1HighPeriod > command0HighPeriod) {
							amplitude = command0HighPeriod / command1HighPeriod;
						} else {
							amplitude = command1HighPeriod / command0HighPeriod;
						}
					}
				} else {
					amplitude = command0HighPeriod / command0LowPeriod;
				}
				break;
			case COMMAND1_L:
				if (command1LowPeriod <= command1HighPeriod) {
					if (command1LowPeriod == 0.0F) {
						if (command1HighPeriod > command0HighPeriod) {
							amplitude = command0HighPeriod / command1HighPeriod;
						} else {
							amplitude = command1HighPeriod / command0HighPeriod;
						}
					}
				} else {
					amplitude = command1HighPeriod / command1LowPeriod;
				}
				break;
			case COMMAND0_H:
				// A high period longer than the low one gives low/high, floored at 0.6: 0.4 over
				// 1.0 yields 0.4, which is raised to 0.6.
				if (command0HighPeriod > command0LowPeriod) {
					amplitude = command0LowPeriod / command0HighPeriod;
					if (amplitude < 0.6F) {
						amplitude = 0.6F;
					}
				}
				break;
			case COMMAND1_H:
				if (command1HighPeriod > command1LowPeriod) {
					amplitude = command1LowPeriod / command1HighPeriod;
					if (amplitude < 0.6F) {
						amplitude = 0.6F;
					}
				}
				break;
		}

		// lower default amplitude for these devices
		if (model.indexOf("SM-G906") != -1 || model.indexOf("SM-G900") != -1 || model.indexOf("GT-P3100") != -1
            || model.indexOf("SM-N900") != -1 || model.indexOf("GT-I9300") != -1 || model.indexOf("SHV-E210L") != -1
            || model.indexOf("GT-N7100") != -1 || model.indexOf("UPRhalfamp") != -1) {
			// This model default replaces whatever ratio was computed above.
			amplitude = 0.5F;
		}

		// These per-type factors come after the model default, so the ducking also applies to it.
		switch (signalType) {
			case COMMAND0_L:
				amplitude *= duckFactor;
				break;
			case COMMAND1_L:
				amplitude *= duckFactor;
				break;
			case HEADER_L:
				amplitude *= duckFactor;
				break;
			case HEADER_L_PR:
				if (model.indexOf("HTC_M9u") != -1) {
					amplitude = 0.4F;
				}
				break;
			case SECURITY_HEADER_L_L:
				if (model.indexOf("HTC One X") != -1) {
					amplitude = 0.3F;
				} else if (model.indexOf("HTC_M9u") != -1) {
					amplitude = 0.4F;
				}
				break;
			case SECURITY_COMMAND_L_H:
				// The first matching branch wins, and its fixed value replaces both the ratio and
				// the model default.
				if (model.indexOf("GT-P3100") != -1 || model.indexOf("GT-I9300") != -1 || model.indexOf("SHV-E210L") != -1 || model.indexOf("GT-N7100") != -1 || model.indexOf("HTC One X") != -1 || model.indexOf("UPRhalfamp") != -1) {
					amplitude = 0.5F;
				} else if (model.indexOf("SM-G906") != -1 || model.indexOf("SM-G900") != -1 
						|| (Build.MODEL.equals("SM-N900") && Build.VERSION.RELEASE.equals("4.3")) 
						|| (Build.MODEL.equals("HTC Butterfly") && Build.VERSION.RELEASE.equals("4.3"))
						|| (Build.MODEL.equals("GT-I9505") &&   
                                (   Build.VERSION.RELEASE.equals("4.3" )   || Build.VERSION.RELEASE.indexOf("4.4") != 1   )       )
					)
                {
					amplitude = 0.3F;
				} else if (model.indexOf("HTC_M9u") != -1) {
					amplitude = 0.4F;
				}
				break;
			case SECURITY_COMMAND_L_L:
				if (model.indexOf("GT-P3100") != -1 || model.indexOf("GT-I9300") != -1 || model.indexOf("SHV-E210L") != -1 || model.indexOf("GT-N7100") != -1 || model.indexOf("HTC One X") != -1 || model.indexOf("UPRhalfamp") != -1) {
					amplitude = 0.5F;
				} else if (model.indexOf("SM-G906") != -1 || model.indexOf("SM-G900") != -1 
						|| (Build.MODEL.equals("SM-N900") && Build.VERSION.RELEASE.equals("4.3")) 
						|| (Build.MODEL.equals("HTC Butterfly") && Build.VERSION.RELEASE.equals("4.3"))
						|| (Build.MODEL.equals("GT-I9505") &&   
                                (   Build.VERSION.RELEASE.equals("4.3" )   || Build.VERSION.RELEASE.indexOf("4.4") != 1   )       )
					)
                {
					amplitude = 0.3F;
				} else if (model.indexOf("HTC_M9u") != -1) {
					amplitude = 0.4F;
				}
				break;
			case MUTE_L:
				amplitude = 0.2f;
				break;
		}

		// This halving comes last, after every override.
		if (model.indexOf("HTC One SV") != -1) {
			amplitude *= 0.5F;
		}

		// getPolarity is evaluated again for each burst.
		generateTone(frequencyHz, durationMs, getPolarity(), phase, shortBuffer);
	}

	/**
	 * Returns 1 or -1. A base value comes from manufacturer, product and model lists and is kept
	 * at 1 for three models of one maker. It is then flipped once for each of two further matches.
	 */
	private int getPolarity() {
		int pol = 1;
		int basePol;

	    if (this.manufacturer.indexOf("HTC") != -1) {
            if (this.product.indexOf("htc_vision") != -1 ||
                this.model.indexOf("HTC D816h") != -1 ||
                this.model.indexOf("HTC_M9u") != -1) {
                basePol = -1;
            } else if (this.product.indexOf("htc_bliss") == -1 &&
                this.product.indexOf("htc_shooteru") == -1 &&
                this.model.indexOf("HTC EVO 3D") == -1 &&
                this.model.indexOf("HTC Aria") == -1 &&
                this.model.indexOf("HTC Sensation XL") == -1 &&
                this.model.indexOf("HTC One SV") == -1 &&
                this.model.indexOf("HTC One S") == -1 &&
                this.model.indexOf("HTC One X+") == -1) 
			{
                basePol = 1;
            } else {
                basePol = -1;
            }
		} else {
			basePol = -1;
		}

        // Sony X10i / E15i / E16i keep the positive polarity
        if (this.manufacturer.indexOf("Sony") == -1 || this.model.indexOf("X10i") == -1 && this.model.indexOf("E15i") == -1 && this.model.indexOf("E16i") == -1) {
            pol = basePol;
        }

		if (this.manufacturer.indexOf("Xiaomi") != -1 && this.model.indexOf("MI 4LTE") != -1) {
			pol = pol * -1;
		}

		if (this.model.indexOf("UPRmirror") != -1) {
			pol = pol * -1;
		}

		return pol;
	}

    protected abstract void emitAudio();

	/**
	 * Appends one packet at outputBuffer's current position without clearing it, so clearOutput
	 * starts a fresh one. Without the model extras, bits 1 and 0 give 308 header samples, 26 + 12
	 * for those two bits, 48 for the four zeros, 26 for the final one and 440 silent, for 860
	 * samples, which is already even.
	 */
	protected final void writePacket(int firstCommand, int secondCommand) {
		if (model.indexOf("HTC One S") != -1) {
			amplitude = 1.0F;
			// A 1760-sample flat lead-in, written at amplitude 1 with no frequency.
			generateTone(0, 1760, getPolarity(), Math.PI, outputBuffer);
		}

	    if (model.indexOf("HTC One X") != -1) {
	        writeInvertedSignal(outputBuffer, SignalType.SECURITY_HEADER_L_L, 88);
	    }

	    // Header: three 44-sample 500 Hz bursts separated by two 88-sample inverted low bursts.
	    writeInPhaseSignal(outputBuffer, SignalType.SECURITY_HEADER_H, 44);
	    writeInvertedSignal(outputBuffer, SignalType.SECURITY_HEADER_L_L, 88);
	    writeInPhaseSignal(outputBuffer, SignalType.SECURITY_HEADER_H, 44);
	    writeInvertedSignal(outputBuffer, SignalType.SECURITY_HEADER_L_L, 88);
	    writeInPhaseSignal(outputBuffer, SignalType.SECURITY_HEADER_H, 44);
	    // Only the first two bits carry data, and the trailing 0, 0, 0, 0, 1 is fixed.
	    writeBit(outputBuffer, firstCommand);
	    writeBit(outputBuffer, secondCommand);
	    writeBit(outputBuffer, 0);
	    writeBit(outputBuffer, 0);
	    writeBit(outputBuffer, 0);
	    writeBit(outputBuffer, 0);
	    writeBit(outputBuffer, 1);

	    if (model.indexOf("GT-N7100") != -1 || model.indexOf("GT-I9500") != -1) {
	        writeInvertedSignal(outputBuffer, SignalType.SECURITY_HEADER_L_L, 44);
	    }

	    // 440 samples of a zero-frequency level, which is zero while dcOffset is 0.
	    writeInPhaseSignal(outputBuffer, SignalType.SECURITY_S, 440);
	    if (outputBuffer.position() % 2 != 0) {
	        outputBuffer.put((short) 0);
		}
	}

	/**
	 * write prepared data to trackWriter
	 * @param data
	 */
    protected final void playPacket(int[] data) {
		// Only bit 7 of data[0] chooses the body, and an empty array sends the preamble and
		// trailer only. The whole packet must fit in the 22050-sample mixBuffer, or put throws
		// BufferOverflowException.
		if (useAltBuffers) {
			if (mixBuffer == null) {
				mixBuffer = ShortBuffer.allocate(22050);
			}
			((Buffer) mixBuffer).clear();
			mixBuffer.put(preambleData, 0, preambleBuffer.position());
			if (data.length> 0) {
				// 0x80 or 0xFF selects the high body, and 0x7F selects the low one.
				if ((data[0] >> 7 & 1) > 0) {
					mixBuffer.put(altHighData, 0, altHighBuffer.position());
				} else {
					mixBuffer.put(altLowData, 0, altLowBuffer.position());
				}
			}

			mixBuffer.put(trailerData, 0, trailerBuffer.position());
			if ((mixBuffer.position() & 1) % 2 != 0) {
				mixBuffer.put((short)0);
			}

			trackWriter.write(mixBuffer);
			trackWriter.flush();
		} else if (model.indexOf("HTC One X") != -1) {
			playPreparedSamples(data, false);
		} else {
			playPreparedSamples(data, true);
		}
	}

	/**
	 * Assembles the packet the same way as the alt branch of playPacket, picking the right or left
	 * cached body by the stereo flag.
	 */
	private void playPreparedSamples(int[] data, boolean stereo) {
		if (mixBuffer == null) {
			mixBuffer = ShortBuffer.allocate(22050);
		}
		((Buffer) mixBuffer).clear();
		mixBuffer.put(preambleData, 0, preambleBuffer.position());
		int bit;
		if (data.length > 0) {
			bit = data[0] >> 7 & 1;
			if (bit > 0) {
				if (stereo) {
					mixBuffer.put(rightHighData, 0, rightHighBuffer.position());
				} else {
					mixBuffer.put(leftHighData, 0, leftHighBuffer.position());
				}
			} else if (stereo) {
				mixBuffer.put(rightLowData, 0, rightLowBuffer.position());
			} else {
				mixBuffer.put(leftLowData, 0, leftLowBuffer.position());
			}
		}

		mixBuffer.put(trailerData, 0, trailerBuffer.position());
		bit = mixBuffer.position() & 1;
		if (bit % 2 != 0) {
			mixBuffer.put((short)0);
		}

		this.trackWriter.write(mixBuffer);
		this.trackWriter.flush();
	}

    /**
     * Resets position to zero and limit to capacity, and the old samples stay until overwritten.
     */
    protected final void clearOutput() {
		((Buffer) outputBuffer).clear();
	}

	/**
	 * Lets the speaker track go once no more packets are to be sent.
	 */
	public final void releaseOutput() {
		trackWriter.release();
	}

	/**
	 * Reads Build.MODEL directly here, not the model field.
	 */
	public final void flushOutput() {
		trackWriter.write(outputBuffer);
		if (Build.MODEL.indexOf("TabZ") != -1 || Build.MODEL.indexOf("rk2928sdk") != -1) {
			trackWriter.write(tabletBuffer);
		}
		trackWriter.flush();
	}
}

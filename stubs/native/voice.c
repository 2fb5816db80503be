/*
 * Stand-in for the absent JNI library libvoice.so, behind com.solmera.owl.util.audio.Speex:
 * encodeFile(rawPcmPath, spxPath) and decodeFile(spxPath, rawPcmPath), 0 on success and non-zero
 * on failure. The PCM is what AudioRecordTask records and AudioPlayTask plays: 16-bit
 * little-endian mono at 8 kHz. The coding hands on to Debian's libspeex (narrowband, 160-sample
 * frames). The container is this stand-in's own:
 *   "OWSX", the sample count (uint32 LE), the codec delay in samples (uint32 LE),
 *   then per frame one length byte and that many Speex bytes.
 * The encoder feeds the delay's worth of extra silence and the decoder drops the first delay
 * samples, so decoding gives PCM of exactly the original length, lined up with it to within
 * the few samples of phase the codec shifts.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <speex/speex.h>

#define FRAME_MAX 160
#define BYTES_MAX 255

static const char MAGIC[4] = { 'O', 'W', 'S', 'X' };

static void put_u32(uint8_t *p, uint32_t v) {
	for (int i = 0; i < 4; i++) {
		p[i] = (uint8_t) (v >> (8 * i));
	}
}

static uint32_t get_u32(const uint8_t *p) {
	return (uint32_t) p[0] | (uint32_t) p[1] << 8 | (uint32_t) p[2] << 16 | (uint32_t) p[3] << 24;
}

/* Reads up to n samples of 16-bit LE PCM; missing ones are silence. */
static void read_samples(FILE *in, spx_int16_t *pcm, int n) {
	uint8_t b[FRAME_MAX * 2];
	size_t got = in != NULL ? fread(b, 2, (size_t) n, in) : 0;
	for (int i = 0; i < n; i++) {
		pcm[i] = i < (int) got ? (spx_int16_t) (b[i * 2] | b[i * 2 + 1] << 8) : 0;
	}
}

static int write_samples(FILE *out, const spx_int16_t *pcm, int n) {
	uint8_t b[FRAME_MAX * 2];
	for (int i = 0; i < n; i++) {
		b[i * 2] = (uint8_t) pcm[i];
		b[i * 2 + 1] = (uint8_t) ((uint16_t) pcm[i] >> 8);
	}
	return fwrite(b, 2, (size_t) n, out) == (size_t) n ? 0 : -1;
}

static int encode(const char *rawPath, const char *spxPath) {
	struct stat st;
	if (stat(rawPath, &st) != 0 || !S_ISREG(st.st_mode) || st.st_size / 2 > UINT32_MAX) {
		return 1;
	}
	uint32_t samples = (uint32_t) (st.st_size / 2);
	FILE *in = fopen(rawPath, "rb");
	if (in == NULL) {
		return 1;
	}
	FILE *out = fopen(spxPath, "wb");
	if (out == NULL) {
		fclose(in);
		return 1;
	}
	void *enc = speex_encoder_init(&speex_nb_mode);
	void *dec = speex_decoder_init(&speex_nb_mode);
	int frameSize, encDelay, decDelay;
	speex_encoder_ctl(enc, SPEEX_GET_FRAME_SIZE, &frameSize);
	speex_encoder_ctl(enc, SPEEX_GET_LOOKAHEAD, &encDelay);
	speex_decoder_ctl(dec, SPEEX_GET_LOOKAHEAD, &decDelay);
	speex_decoder_destroy(dec);
	uint32_t delay = (uint32_t) (encDelay + decDelay);

	int rc = 0;
	uint8_t header[12];
	memcpy(header, MAGIC, 4);
	put_u32(header + 4, samples);
	put_u32(header + 8, delay);
	if (frameSize > FRAME_MAX || fwrite(header, 1, sizeof header, out) != sizeof header) {
		rc = 2;
	}

	SpeexBits bits;
	speex_bits_init(&bits);
	spx_int16_t pcm[FRAME_MAX];
	uint8_t frame[1 + BYTES_MAX];
	uint64_t total = (uint64_t) samples + delay;
	for (uint64_t fed = 0; rc == 0 && fed < total; fed += (uint64_t) frameSize) {
		read_samples(in, pcm, frameSize);
		speex_bits_reset(&bits);
		speex_encode_int(enc, pcm, &bits);
		int n = speex_bits_write(&bits, (char *) frame + 1, BYTES_MAX);
		frame[0] = (uint8_t) n;
		if (fwrite(frame, 1, (size_t) n + 1, out) != (size_t) n + 1) {
			rc = 2;
		}
	}
	if (ferror(in)) {
		rc = 2;
	}
	speex_bits_destroy(&bits);
	speex_encoder_destroy(enc);
	fclose(in);
	if (fclose(out) != 0 && rc == 0) {
		rc = 2;
	}
	if (rc != 0) {
		remove(spxPath);
	}
	return rc;
}

static int decode(const char *spxPath, const char *rawPath) {
	FILE *in = fopen(spxPath, "rb");
	if (in == NULL) {
		return 1;
	}
	uint8_t header[12];
	if (fread(header, 1, sizeof header, in) != sizeof header || memcmp(header, MAGIC, 4) != 0) {
		fclose(in);
		return 3;
	}
	uint32_t samples = get_u32(header + 4);
	uint32_t skip = get_u32(header + 8);
	FILE *out = fopen(rawPath, "wb");
	if (out == NULL) {
		fclose(in);
		return 1;
	}
	void *dec = speex_decoder_init(&speex_nb_mode);
	int frameSize;
	speex_decoder_ctl(dec, SPEEX_GET_FRAME_SIZE, &frameSize);
	SpeexBits bits;
	speex_bits_init(&bits);
	spx_int16_t pcm[FRAME_MAX];
	uint8_t frame[BYTES_MAX];
	int rc = frameSize > FRAME_MAX ? 3 : 0;
	uint32_t written = 0;
	while (rc == 0 && written < samples) {
		int n = fgetc(in);
		if (n == EOF || fread(frame, 1, (size_t) n, in) != (size_t) n) {
			rc = 3;
			break;
		}
		speex_bits_read_from(&bits, (char *) frame, n);
		if (speex_decode_int(dec, &bits, pcm) != 0) {
			rc = 3;
			break;
		}
		int from = 0;
		if (skip > 0) {
			from = skip < (uint32_t) frameSize ? (int) skip : frameSize;
			skip -= (uint32_t) from;
		}
		int count = frameSize - from;
		if ((uint32_t) count > samples - written) {
			count = (int) (samples - written);
		}
		if (count > 0 && write_samples(out, pcm + from, count) != 0) {
			rc = 2;
		}
		written += (uint32_t) count;
	}
	speex_bits_destroy(&bits);
	speex_decoder_destroy(dec);
	fclose(in);
	if (fclose(out) != 0 && rc == 0) {
		rc = 2;
	}
	if (rc != 0) {
		remove(rawPath);
	}
	return rc;
}

/* Runs op on the two paths given as Java strings; 1 when either is null. */
static jint with_paths(JNIEnv *env, jstring a, jstring b, int (*op)(const char *, const char *)) {
	if (a == NULL || b == NULL) {
		return 1;
	}
	const char *pa = (*env)->GetStringUTFChars(env, a, NULL);
	const char *pb = pa != NULL ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
	jint rc = pa != NULL && pb != NULL ? op(pa, pb) : 1;
	if (pb != NULL) {
		(*env)->ReleaseStringUTFChars(env, b, pb);
	}
	if (pa != NULL) {
		(*env)->ReleaseStringUTFChars(env, a, pa);
	}
	return rc;
}

JNIEXPORT jint JNICALL Java_com_solmera_owl_util_audio_Speex_encodeFile(JNIEnv *env, jobject self,
		jstring rawFiles, jstring spxFiles) {
	return with_paths(env, rawFiles, spxFiles, encode);
}

JNIEXPORT jint JNICALL Java_com_solmera_owl_util_audio_Speex_decodeFile(JNIEnv *env, jobject self,
		jstring spxFiles, jstring rawFiles) {
	return with_paths(env, spxFiles, rawFiles, decode);
}

/*
 * Reads boxes from an MP4 byte array with one cursor, mStartPos, which counts bits and which every
 * reader and skip moves forward. parseInit calls parseChunk again and again. A container box goes
 * into its first child at once, and its later siblings are picked up by the same loop, so the box
 * tree is read as one flat sequence. Reading stops after four stts, stsc, stsz or stco boxes, on
 * an error, or when fewer than eight bytes remain. The leaf parsers fill package fields with the
 * timescale, duration, audio format, channel count, audio config and sample tables.
 * buildSampleEntriesTable then derives each sample's offset and time, and output() hands it all to
 * a Moov.
 */
package com.tortevik.decoder.qtp.tparser;

import com.tortevik.common.utils.LoggerUtil;

public     class MP4Box {

    /**
     * mData is the whole input; mStartPos is a bit offset, so the byte index is always mStartPos /
     * 8 and every skip of n bytes adds n * 8.
     */
    private     byte[] mData;
    private     int mStartPos;
    /**
     * Applies to every box except mdat, which may be any size.
     */
    private     static final int kMaxAtomSize = (64 * 1024 * 1024); /* max chunk size is 64MB  chunk_data_size */
    private     static final String TAG="MP4Box";


    int timeScale = 0;  /*time scale of video stream time scale can be different from tspacket time scale*/
    /**
     * Duration in timeScale units from mdhd; for version 1 boxes only the low 32 bits of the
     * 64-bit value survive.
     */
    int duration = 0;
    /**
     * audioObjectTypes and freIndex stay -1 unless a descriptor is decoded while parsing stsd.
     */
    int audioObjectTypes = -1;
    int freIndex = -1;
    int channels = -1;
    /**
     * Stays 0 until stsd holds exactly one entry with a known format; then it holds AC_3, AAC or
     * EAC_3.
     */
    int a_stream_type = 0;

    /* number of stts, stsc, stsz and stco boxes parsed so far */
    private int moovNum = 0;



    public static final int OK = 0; /* not error*/
    private static final int ERROR_MALFORMED = -1;


    /**
     * Result of skipDescriptorHeader: the tag byte, the index where the payload starts in the
     * array that was searched, and the decoded payload length.
     */
    private class ESDS {
        int tag;
        int data_offset;
        int data_size;
    }


    /**
     * All parsing happens here; once the constructor returns, the fields are final in practice and
     * output() only reads them.
     */
    MP4Box(byte[] data){
        mData = data;
        parseInit();
    }





    private void parseInit() {

        mStartPos = 0;
        // Each pass needs room for at least one 8-byte box header past the cursor.
        while(moovNum<4 && mStartPos / 8 + 8 <= mData.length) {
            if (parseChunk() != OK) {
                break;
            }
        }
        // Runs even when the loop ended on an error, using whatever tables had been read by then.
        buildSampleEntriesTable();

        LoggerUtil.d("a_stream_type: " + a_stream_type);
        LoggerUtil.d("time_scale: " + timeScale);
    }

    /**
     * mSamplePosition is a byte offset from the first chunk; mCompositionTime is a running sum of
     * stts deltas in timeScale units.
     */
    class SampleTimeEntry {
        int mSamplePosition ;
        int mCompositionTime;
        SampleTimeEntry() {
            mSamplePosition = 0;
            mCompositionTime = 0;
        }
    }

    SampleTimeEntry[] mSampleTimeEntry = null;

    private int mNumSampleSizes = 0;
    /**
     * Stays null when stsz gives one fixed size for all samples.
     */
    int[] eachSampleSize = null;
    /**
     * Flattened stts runs: [count0, delta0, count1, delta1, ...].
     */
    int[] mTimeToSample = null;
    int mTimeToSampleCount = 0;
    private int mNumChunkOffsets = 0;
    private int[] eachChunkOffset = null;
    int  mDefaultSampleSize = 0;
    /**
     * Absolute file offset of the first chunk; Moov adds it to the relative mSamplePosition
     * values.
     */
    int  mFirstChunkOffset = 0;

    private void buildSampleEntriesTable() {

        // One zeroed entry for each sample counted by stsz.
        mSampleTimeEntry = new SampleTimeEntry[mNumSampleSizes];
        for (int i = 0; i < mNumSampleSizes; i++) {
            mSampleTimeEntry[i] = new SampleTimeEntry();
        }

        if (eachChunkOffset != null && eachChunkOffset.length > 0) {
            mFirstChunkOffset = eachChunkOffset[0];
        } else {
            LoggerUtil.e("stco box has no chunk offsets");
        }
        if (mNumSampleSizes == 0) {
            LoggerUtil.e("stsz box has no samples");
            return;
        }





        // Sample 0 sits at position 0 and time 0; each later entry is built from the one before
        // it.
        SampleTimeEntry entry = mSampleTimeEntry[0];
        mSampleTimeEntry[0].mCompositionTime = 0;

        entry.mSamplePosition = 0;
        int k= 0, i=1;
        // Each stts run hands its delta to `count` samples in turn, starting at sample 1, until
        // the table is full.
        for (int j = 0; j < mTimeToSampleCount; j++) {
            int n = mTimeToSample[j * 2];
            int d = mTimeToSample[j * 2 + 1];
            int l = 0;
            while (l < n) {
                if (i >= mNumSampleSizes) {
                    break;
                }
                entry = mSampleTimeEntry[i];
                int size = 0;
                if(eachSampleSize!=null) {
                    size = eachSampleSize[k];
                }else if(mDefaultSampleSize != 0){
                    size = mDefaultSampleSize;
                }
                // Running sum of earlier sample sizes; sizes 100 and 120 give positions 0, 100 and
                // 220.
                entry.mSamplePosition += size + mSampleTimeEntry[i - 1].mSamplePosition;

                // Running sum of deltas; one run of delta 1024 gives times 0, 1024 and 2048.
                entry.mCompositionTime += (d + mSampleTimeEntry[i - 1].mCompositionTime);

                k++;
                i++;
                l++;
            }
        }
    }


    /**
     * Reads one box header at the cursor, then dispatches on its type; a nonzero return makes
     * parseInit stop.
     */
    private     int parseChunk(){

        int chunk_size = getFourBytes();
        int chunk_type = getFourBytes();
        int header_size = 8;
        // Size 1 means a 64-bit size follows and size 0 means the box runs to the end of the data;
        // neither is handled.
        if (chunk_size == 1){
            LoggerUtil.d("ERROR!!! MP4Box moov header is too large");
            return ERROR_MALFORMED;
        }else if( chunk_size == 0 ){
            LoggerUtil.d("chunk_size == 0");
            return ERROR_MALFORMED;
        }else if (chunk_size < header_size) {
            LoggerUtil.d("chunk_size < 8," + "invalid chunk size: " + chunk_size);
            return ERROR_MALFORMED;
        }


        int chunk_data_size = chunk_size - header_size;
        if (chunk_data_size < 0) {
            LoggerUtil.d("chunk_data_size < 0: " + chunk_data_size);
            return ERROR_MALFORMED;
        }

        if (chunk_type != FOURCC('m','d','a','t') && chunk_data_size > kMaxAtomSize) {
            LoggerUtil.d("chunk_data_size < 0: " + chunk_data_size);
            return ERROR_MALFORMED;
        }

        // Container boxes have no fields of their own, so the cursor stays at their first child.
        if (chunk_type == FOURCC('m','o','o','v')
                || chunk_type == FOURCC('t','r','a','k')
                || chunk_type == FOURCC('m','d','i','a')
                || chunk_type == FOURCC('m','i','n','f')
                || chunk_type == FOURCC('s','t','b','l')) {
            if(parseChunk()!=0) {
                LoggerUtil.e("ERROR for parse chunk");
                return ERROR_MALFORMED;
            }
        } else if (chunk_type == FOURCC('m','d','h','d')) {
            parseMDHDBox(chunk_data_size);
        } else if (chunk_type == FOURCC('h','d','l','r')) {
            parseHDLRBox(chunk_data_size);
        } else if (chunk_type == FOURCC('s','t','s','d')) {
            parseSTSDBox(chunk_data_size);
        } else if (chunk_type == FOURCC('s','t','t','s')) {
            parseSTTSBox(chunk_data_size);
        } else if (chunk_type == FOURCC('s','t','s','c')) {
            parseSTSCBox(chunk_data_size);
        } else if (chunk_type == FOURCC('s','t','s','z')) {
            parseSTSZBox(chunk_data_size);
        } else if (chunk_type == FOURCC('s','t','c','o')) {
            parseSTCOBox(chunk_data_size);
        } else {
            // Checked in long so that a large skip cannot wrap the int bit cursor.
            if ((long) mStartPos + (long) chunk_data_size * 8 > Integer.MAX_VALUE) {
                LoggerUtil.d("chunk too large to skip: " + chunk_data_size);
                return ERROR_MALFORMED;
            }
            mStartPos += chunk_data_size * 8;
        }

        return 0;
    }

    private void parseMDHDBox(int chunk_data_size) {
        // Reads only the version byte; the three flag bytes are counted in the skips below.
        int a = getBytes();
        int n = chunk_data_size - 1;
        // Version 1 skips 3 flag bytes plus two 8-byte times (19 bytes, 152 bits); version 0 skips
        // 3 + 4 + 4 (11 bytes, 88 bits).
        if(a == 1) {
            /* skip create time and modification time */
            mStartPos += 152;
            n -= 19;
        }else if( a == 0){
            /* skip create time and modification time */
            mStartPos += 88;
            n -= 11;
        }else {
            LoggerUtil.d("parseMDHDBox error");
        }

        int time_scale = getFourBytes();
        timeScale = time_scale ;
        n-=4;

        if(time_scale == 0) {
            LoggerUtil.e("timeScale is 0,ERROR!");
        }

        if(a==1) {
            // The high word is read first by Java's left-to-right evaluation, and the int cast
            // keeps only the low word.
            duration = (int) (((long) getFourBytes() << 32) | (getFourBytes() & 0xFFFFFFFFL));
            n-=8;
        }else {
            duration = getFourBytes();
            n-=4;
        }

        LoggerUtil.d("mdhd box duration: " + duration + " time_scale: " + time_scale);

        // Skips the rest of the box; version 0 with a 24-byte body leaves 23 - 11 - 4 - 4 = 4
        // bytes.
        mStartPos += n*8;


    }


    /**
     * Skips version, flags and one more 4-byte field, reads the handler type and skips the rest; a
     * non-sound handler is only logged.
     */
    private void parseHDLRBox(int chunk_data_size) {
        mStartPos += 64;
        int handler_type = getFourBytes();
        int n =chunk_data_size - 12;
        if(handler_type != FOURCC('s','o','u','n')){
            LoggerUtil.d("the track is not audio");
        }

        mStartPos += n * 8;

    }



    private void parseSTSDBox(int chunk_data_size) {

        // Skips version and flags; n counts the body bytes still unread.
        mStartPos += 32;
        int entry_count = getFourBytes();
        int n = chunk_data_size - 4 -4;
        if(entry_count != 1){
            /*
             * Only the first sample entry of the track can be read.
             * Other sample entries are ignored.
             * */
            LoggerUtil.d("PesStream Type is wrong");
        }
        else {
            // Skips the entry's 4-byte size and reads its 4-byte format code.
            mStartPos += 32;
            int data_format = getFourBytes();
            n -= 8;
            if(data_format == FOURCC('a','c','-','3')) {
                a_stream_type = AC_3;
            }else if(data_format == FOURCC('m','p','4','a')){
                a_stream_type = AAC;
            }else if(data_format == FOURCC('e','c','-','3')) {
                a_stream_type = EAC_3;
            }else{
                LoggerUtil.d("parseSTSDBox error, unknown stream type for track");
            }
        }
        // Sixteen bytes come before the channel count; these reads run whether or not an entry was
        // accepted.
        mStartPos += 128;
        n -= 16;

        int channels = getTwoBytes();

        // Skips 6 bytes, then reads the integer half of the 16.16 sample rate; the next skip drops
        // the fraction.
        mStartPos += 48;
        int sample_rate = getTwoBytes();

        mStartPos += 16;

        this.channels = channels;
        mStartPos += 32;
        mStartPos += 32;
        mStartPos += 32;
        // The 12 bytes read or skipped after the channel count plus the 12 skipped just above; the
        // cursor then expects descriptor bytes.
        n = n - 12 -12;

        // Scans byte by byte for tag 0x05, then takes a 5-bit object type and a 4-bit frequency
        // index from the next two bytes.
        if(a_stream_type == AC_3 || a_stream_type == EAC_3){

            int tag = -1,data_size=-1;
            int audioObjectType = -1,freqIntex = -1;
            while(n > 0 ) {

                tag = getBytes();
                n -= 1;
                if(tag != 0x05 ) {
                    continue;
                }
                data_size = getBytes();
                n -=1;
                // data_size 0x12 and next byte 0x10 give (2 << 1) + 0 = 4 and an object type of 2.
                freqIntex = (data_size&0x7)<<1;
                int byte_u8_t = getBytes();
                n -= 1;
                freqIntex += (byte_u8_t >>7);
                audioObjectType = (data_size >>3);
                // Stops at the first match whose type is below 10 and whose indexed rate equals
                // the stsd sample rate; otherwise it scans on until n runs out.
                if(audioObjectType<10 && Tool.getInstance().adtsSampleRates[freqIntex] == sample_rate) {
                    break;
                }

            }


            if(audioObjectType != -1 ) {
                audioObjectTypes = audioObjectType;
                freIndex = freqIntex;
                this.channels = channels;
            }else {
                LoggerUtil.w("ERROR PROCESS");
            }

            // Whatever the scan left unread; n may already be zero or negative.
            mStartPos += n*8;

        }else{

            // Copies the remaining bytes so descriptor offsets start at 0; the cursor moves past
            // them on every path below.
            byte[] temp_byte;
            temp_byte = new byte[n];
            System.arraycopy(mData, mStartPos / 8, temp_byte, 0, n);
            ESDS esds = new ESDS();

            if (skipDescriptorHeader(temp_byte, 0, n, esds) != OK){
                System.out.println("error: ");
                mStartPos += n*8;
                return;
            }


            if(esds.tag != kTag_ESDescriptor){
                System.out.println("error not 03");
                mStartPos += n*8;
                return;
            }

            parseESDescriptor(temp_byte, esds.data_offset, esds.data_size);
            mStartPos += n*8;
        }
    }

    /**
     * Skips the optional ES descriptor fields that its flags enable and then hands the following
     * decoder config descriptor (tag 4) on.
     */
    private void parseESDescriptor(byte[] dataTemp, int AO_offset, int AO_size) {
        int offset = AO_offset;
        int size = AO_size;

        if (size < 3) {
            // Always contains at least three bytes.
            System.out.println("error size < 3");
            return;
        }

        // The flags byte follows the 2-byte ES_ID; bit 7 adds a 2-byte dependency id, bit 6 a
        // length-prefixed URL and bit 5 a 2-byte OCR id.
        int streamDependenceFlag = dataTemp[offset + 2] & 0xff & 0x80;
        int URL_flag = dataTemp[offset + 2] & 0xff & 0x40;
        int OCRstreamFlag = dataTemp[offset + 2] & 0xff & 0x20;

        offset += 3;
        size -= 3;

        if (streamDependenceFlag > 0) {

            if (size < 2) {
                LoggerUtil.d("error size < 2");
                return;
            }
            offset += 2;
            size -= 2;
        }


        if (URL_flag > 0) {
            if (offset >= size) {

                LoggerUtil.d("error offset >= size");
                return;
            }
            int URLlength = dataTemp[offset];
            if (URLlength >= size) {

                LoggerUtil.d("error URLlength >= size");
                return;
            }
            offset += URLlength + 1;
            size -= URLlength + 1;
        }

        if (OCRstreamFlag > 0) {

            if (size < 2) {
                LoggerUtil.d("error ocr < 2");
                return;
            }
            offset += 2;
            size -= 2;

            /*
             * Some streams set the OCR flag but omit the OCR_ES_Id; if the
             * decoder config tag sits two bytes earlier, step back to it.
             */
            if ((offset >= size) || (dataTemp[offset] != 0x04)) {

                int tmp = offset - 2;
                if ((tmp < size) && (dataTemp[tmp] == 0x04)) {
                    offset = tmp;
                    size += 2;

                    System.out.println("Found malformed 'esds' atom, ignoring missing OCR_ES_Id.");
                }
            }

        }
        if (offset >= size) {
            return;
        }
        ESDS esds = new ESDS();
        if (skipDescriptorHeader(dataTemp, offset, size, esds) != OK){
            return;
        }

        if (esds.tag != kTag_DecoderConfigDescriptor){
            return;
        }
        parseDecoderConfigDescriptor(dataTemp, esds.data_offset, esds.data_size);

    }

    /**
     * Skips the 13 fixed bytes (1 object type, 1 stream type, 3 buffer size, 4 max bitrate, 4
     * average bitrate) and reads the decoder-specific info that follows.
     */
    private void parseDecoderConfigDescriptor(byte[] data, int AO_offset, int AO_size){


        int offset = AO_offset;
        int size = AO_size;
        if (size < 13) {
            LoggerUtil.w("error < 13");
            return ;
        }

        offset += 13;
        size -= 13;
        if (size == 0) {
            LoggerUtil.w("size 0");
            return;
        }

        ESDS esds = new ESDS();
        if (skipDescriptorHeader(data, offset, size, esds) != OK) {
            LoggerUtil.e("skipDescriptorHeader error");
            return;
        }
        if (esds.tag == kTag_DecoderSpecificInfo) {
            offset = esds.data_offset;
        } else {
            return;
        }


        // The first 5 bits give the object type and the next 4 the frequency index; bytes 0x12
        // 0x10 give type 2, index 4.
        int  abyte = (data[offset] & 0xff);
        int  bbyte = (data[offset + 1] & 0xff);
        audioObjectTypes = abyte >> 3;
        freIndex = ((abyte & 7) << 1) + (bbyte >> 7);
    }


    /**
     * Reads a descriptor tag and its length, written in 7-bit groups, and fills esds with the
     * payload start and length; any overrun returns ERROR_MALFORMED.
     */
    private int skipDescriptorHeader(byte[] dataTemp,int AU_offset, int AU_size, ESDS esds){

        int offset = AU_offset;
        int size = AU_size;

        if(size == 0) {
            System.out.println("error size is 0");
            return ERROR_MALFORMED;
        }
        esds.tag =(dataTemp[offset++] );
        --size;

        esds.data_size = 0;
        int x;
        do {
            if(size == 0) {
                System.out.println("error size ");
                return ERROR_MALFORMED;
            }
            x = dataTemp[offset++]& 0xff;
            --size;
            // Each byte adds 7 bits while its top bit is set; 0x80 0x80 0x80 0x22 decodes to 34.
            esds.data_size = (esds.data_size << 7) | (x & 0x7f);
        } while ((x & 0x80) != 0);

        // The payload must fit in the bytes left after the header.
        if(esds.data_size > size) {
            System.out.println("error dasize too large");
            return ERROR_MALFORMED;
        }
        esds.data_offset = offset;
        return OK;

    }

    /**
     * Reads version and flags, the fixed sample size and the sample count, plus the per-sample
     * sizes when the fixed size is 0.
     */
    private void parseSTSZBox(int chunk_data_size) {

        int i = 0;
        moovNum++;
        mStartPos += 32;
        mDefaultSampleSize = getFourBytes();
        mNumSampleSizes = getFourBytes();
        int n = chunk_data_size - 4 - 8;
        if (mNumSampleSizes < 0) {
            LoggerUtil.e("invalid stsz sample count: " + mNumSampleSizes);
            mNumSampleSizes = 0;
        }
        if(mDefaultSampleSize != 0){
            LoggerUtil.d("Sample size is not unchanged");
        }
        else {
            // Four bytes per entry; a count larger than the body allows is cut down to fit.
            int maxEntries = Math.max(n, 0) / 4;
            if (mNumSampleSizes > maxEntries) {
                LoggerUtil.e("stsz sample count exceeds box size: " + mNumSampleSizes);
                mNumSampleSizes = maxEntries;
            }
            eachSampleSize = new int[mNumSampleSizes];
            for (i = 0; i < mNumSampleSizes; i += 1) {
                eachSampleSize[i] = getFourBytes();
                n -= 4;
            }
        }

        // Skips any bytes after the entries so the cursor lands on the next box.
        mStartPos += n * 8;

    }


    /**
     * Reads the 32-bit chunk offsets after clamping the count to the body size; only the first is
     * used later.
     */
    private void parseSTCOBox(int chunksize) {

        moovNum++;
        mStartPos += 32;

        int i = 0;
        mNumChunkOffsets = getFourBytes();
        int n =  chunksize - 4 -4;
        int maxEntries = Math.max(n, 0) / 4;
        if (mNumChunkOffsets < 0 || mNumChunkOffsets > maxEntries) {
            LoggerUtil.e("stco entry count exceeds box size: " + mNumChunkOffsets);
            mNumChunkOffsets = maxEntries;
        }
        eachChunkOffset = new int[mNumChunkOffsets];
        for(i = 0; i < mNumChunkOffsets; ++i){
            eachChunkOffset[i] = getFourBytes();
            n -= 4;
        }
        mStartPos += n * 8;

    }


    /**
     * Counted toward the four boxes but not kept: it skips 12 header bytes and then the rest of
     * the body.
     */
    private void parseSTSCBox(int chunk_data_size) {

        moovNum++;
        mStartPos += 64;
        mStartPos += 32;
        int n = chunk_data_size - 8 - 4;
        mStartPos += n * 8;
    }


    /**
     * Stores the (count, delta) pairs after the 4-byte version/flags and 4-byte entry count; n
     * starts as the body minus those 8 bytes.
     */
    private void parseSTTSBox(int chunk_data_size) {

        int i = 0;
        moovNum++;
        mStartPos +=32;
        mTimeToSampleCount = getFourBytes();
        int n = chunk_data_size - 8;
        int maxEntries = Math.max(n, 0) / 8;
        if (mTimeToSampleCount < 0 || mTimeToSampleCount > maxEntries) {
            LoggerUtil.e("stts entry count exceeds box size: " + mTimeToSampleCount);
            mTimeToSampleCount = maxEntries;
        }
        // More than two runs, or two where the second covers one sample, are only logged; Moov's
        // time maths reads just the first run.
        if(mTimeToSampleCount > 2) {
            LoggerUtil.d("Cause sample duration is changed,,error");
        }
        mTimeToSample = new int[mTimeToSampleCount * 2];
        i = 0;
        while(i < mTimeToSampleCount) {

            mTimeToSample[i * 2] = getFourBytes();
            mTimeToSample[i * 2 + 1] = getFourBytes();
            n -= 8;
            i += 1;
        }
        if(mTimeToSampleCount ==2) {
            if(mTimeToSample[2] == 1) {
                LoggerUtil.d("Cause sample duration is changed,,error");
            }
        }

        mStartPos += n * 8;
    }


    /**
     * Big-endian readers at the byte under the cursor; each moves the cursor by the bits it read
     * and none checks the array length.
     */
    private int getBytes(){
        int totalBitOffset = mStartPos;
        int byteOffset = totalBitOffset / 8;
        int a = byte2int(mData[byteOffset]);

        mStartPos +=8;

        return  a;
    }

    /**
     * A top byte of 0x80 or above gives a negative int, which parseChunk's size checks treat as
     * invalid.
     */
    private int getFourBytes(){
        int totalBitOffset = mStartPos;
        int byteOffset = totalBitOffset / 8;
        int a = (byte2int(mData[byteOffset]) << 24) + (byte2int(mData[byteOffset + 1]) << 16) + (byte2int(mData[byteOffset + 2]) << 8) + byte2int(mData[byteOffset + 3]);

        mStartPos += 32;

        return  a;

    }

    

    private int   getTwoBytes(){
        int totalBitOffset = mStartPos;
        int byteOffset = totalBitOffset / 8;
        int a = (byte2int(mData[byteOffset]) << 8) + byte2int(mData[byteOffset + 1]);
        mStartPos += 16;

        return  a;
    }


    private int   byte2int(byte b) {

        return b & 0xff;
    }

    /**
     * Each call builds a new Moov that shares this object's arrays.
     */
    public Moov output() {



        Moov moov = new Moov(this);

        return moov;

    }


    /**
     * Packs four ASCII chars big-endian; 'm','o','o','v' gives 0x6D6F6F76, matching a type read by
     * getFourBytes.
     */
    private static int FOURCC(char c1, char c2, char c3, char c4) {

        return ((c1 << 24) | (c2 << 16) | (c3 << 8) | c4);
    }

    /**
     * Descriptor tags checked in the ES descriptor, decoder config and decoder-specific info
     * stages.
     */
    private static final int kTag_ESDescriptor = 3;
    private static final int kTag_DecoderConfigDescriptor = 4;
    private static final int kTag_DecoderSpecificInfo = 5;


    /**
     * Codes stored in a_stream_type and copied into Moov.streamType.
     */
    private static final int AC_3 = 0x81;
    private static final int EAC_3 = 0x87;
    private static final int AAC = 15;


}

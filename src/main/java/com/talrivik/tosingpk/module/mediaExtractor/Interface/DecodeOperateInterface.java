package com.talrivik.tosingpk.module.mediaExtractor.Interface;

/**
 * Progress and outcome of DecodeFunction.DecodeMusicFile.
 */
public interface DecodeOperateInterface {

    /** decodeProgress runs from 0 to 100 over the decoded span. */
    void updateDecodeProgress(int decodeProgress);

    void decodeSuccess();

    void decodeFail();
}

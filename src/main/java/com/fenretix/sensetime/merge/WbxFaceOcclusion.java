package com.fenretix.sensetime.merge;

/**
 * Occlusion of the brow, eyes, nose and mouth, copied from the SDK's own occlusion object.
 */
public final class WbxFaceOcclusion {
    private final int browOcclusionState;
    private final int eyeOcclusionState;
    private final int noseOcclusionState;
    private final int mouthOcclusionState;

    public WbxFaceOcclusion(int browOcclusionState, int eyeOcclusionState,
                            int noseOcclusionState, int mouthOcclusionState) {
        this.browOcclusionState = browOcclusionState;
        this.eyeOcclusionState = eyeOcclusionState;
        this.noseOcclusionState = noseOcclusionState;
        this.mouthOcclusionState = mouthOcclusionState;
    }

    public int getBrowOcclusionState() {
        return browOcclusionState;
    }

    public int getEyeOcclusionState() {
        return eyeOcclusionState;
    }

    public int getNoseOcclusionState() {
        return noseOcclusionState;
    }

    public int getMouthOcclusionState() {
        return mouthOcclusionState;
    }
}

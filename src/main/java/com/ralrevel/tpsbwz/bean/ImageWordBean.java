/*
 * Mirrors the text-detection result as nested static, Serializable classes that are filled through
 * setters, so a parsed result can travel inside a TaskBean.
 */
package com.ralrevel.tpsbwz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a picture-to-text task (3xx): {"response":{"textDetections":[{"detectedText":..}]}}.
 */
public class ImageWordBean implements Serializable {
    private ResponseDTO response;

    public ResponseDTO getResponse() {
        return response;
    }

    public void setResponse(ResponseDTO response) {
        this.response = response;
    }

    public static class ResponseDTO implements Serializable {
        /**
         * Stays null when the key is absent; each element holds one detected piece of text, in the
         * order the JSON array gives.
         */
        private List<TextDetectionsDTO> textDetections;

        public List<TextDetectionsDTO> getTextDetections() {
            return textDetections;
        }

        public void setTextDetections(List<TextDetectionsDTO> textDetections) {
            this.textDetections = textDetections;
        }

        public static class TextDetectionsDTO implements Serializable {
            private String detectedText;

            public String getDetectedText() {
                return detectedText;
            }

            public void setDetectedText(String detectedText) {
                this.detectedText = detectedText;
            }
        }
    }
}

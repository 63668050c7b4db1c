/*
 * Mirrors the duty-paid proof result as nested static, Serializable classes filled through
 * setters, so a parsed result can be cached in a TaskBean and passed between pages. The result is
 * a list of name/value string pairs, the same shape that TaskInfoBean rows display.
 */
package com.ralrevel.tpsbwz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Result of a duty-paid proof task: {"response":{"dutyPaidProofInfos":[{"name","value"}]}}.
 */
public class OCRDutyPaidProofBean implements Serializable {
    private ResponseDTO response;

    public ResponseDTO getResponse() {
        return response;
    }

    public void setResponse(ResponseDTO response) {
        this.response = response;
    }

    public static class ResponseDTO implements Serializable {
        /**
         * Has no initializer, so it stays null when the key is missing; the pairs keep the order
         * of the JSON array.
         */
        private List<DutyPaidProofInfosDTO> dutyPaidProofInfos;

        public List<DutyPaidProofInfosDTO> getDutyPaidProofInfos() {
            return dutyPaidProofInfos;
        }

        public void setDutyPaidProofInfos(List<DutyPaidProofInfosDTO> dutyPaidProofInfos) {
            this.dutyPaidProofInfos = dutyPaidProofInfos;
        }

        public static class DutyPaidProofInfosDTO implements Serializable {
            private String name;
            private String value;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
